/*
 * Hosts a single fragment named in the launching intent. startFragment packs a fragment's class
 * name and arguments into an intent, and onCreate rebuilds the fragment from them and places it in
 * the content view.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Shows one fragment, given by class name and arguments. */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState != null) return
        // The fragment factory needs a public no-arg constructor, and a missing class extra
        // throws. Only the arguments carry over from the passed instance.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(EXTRA_FRAGMENT)!!)
        fragment.arguments = intent.getBundleExtra(EXTRA_ARGUMENTS)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    companion object {
        private const val EXTRA_FRAGMENT = "fragment_class"
        private const val EXTRA_ARGUMENTS = "fragment_arguments"

        fun startFragment(fragment: Fragment, activity: Activity?, launcher: ActivityResultLauncher<Intent>? = null) {
            activity ?: return
            val intent = Intent(activity, BaseReplaceFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragment.javaClass.name)
                .putExtra(EXTRA_ARGUMENTS, fragment.arguments)
            // With a launcher, the result returns to it. Otherwise the activity is started without
            // a result.
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        }
    }
}
