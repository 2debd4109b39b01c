/*
 * Screen that lets the user pick a server. A tap on an allowed row saves that server through
 * PrefsUtils, returns RESULT_OK and closes, so the caller reads the choice from prefs rather than
 * from the result intent. A premium row without IS_VIP calls BillingUtils.purchaseNow instead,
 * leaving the screen open and the saved server unchanged.
 */
package com.dalmeno.vpnbukablokir.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity
import com.dalmeno.vpnbukablokir.R
import com.dalmeno.vpnbukablokir.utils.BillingUtils
import com.dalmeno.vpnbukablokir.utils.Constants
import com.dalmeno.vpnbukablokir.utils.PrefsUtils

/** Lists the saved free servers, then the premium ones; a premium one needs VIP. */
class ActivityServer : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server)
        val free = PrefsUtils.getFreeServers()
        // Free servers come first, so the row index alone tells the kind. For example, two free
        // and two premium servers give free rows 0 and 1 and premium rows 2 and 3.
        val servers = free + PrefsUtils.getPremiumServers()
        val list = findViewById<ListView>(R.id.list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            servers.mapIndexed { i, server -> if (i < free.size) server.name else server.name + " (Premium)" })
        list.setOnItemClickListener { _, _, i, _ ->
            if (i < free.size || Constants.IS_VIP) {
                PrefsUtils.saveServers(servers[i])
                setResult(RESULT_OK)
                finish()
            } else {
                BillingUtils.purchaseNow(this, 0)
            }
        }
    }
}
