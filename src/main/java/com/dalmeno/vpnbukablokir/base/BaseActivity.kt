/*
 * Base screen whose onCreate makes the binding by calling the binding class's static
 * inflate(LayoutInflater) through reflection. The binding and its views can be used only after
 * super.onCreate has returned.
 */
package com.dalmeno.vpnbukablokir.base

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.dalmeno.vpnbukablokir.network.MainViewModel
import java.lang.reflect.ParameterizedType

/** Inflates the binding named by the type argument and sets it as the content. */
abstract class BaseActivity<B : ViewBinding> : ComponentActivity() {

    lateinit var binding: B
    val viewModel: MainViewModel by viewModels()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This works only for a class that extends BaseActivity directly with a concrete binding
        // type. Otherwise genericSuperclass is not a ParameterizedType, or the argument is not a
        // Class, and the cast throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        binding = type.getMethod("inflate", android.view.LayoutInflater::class.java).invoke(null, layoutInflater) as B
        setContentView(binding.root)
    }
}
