/*
 * Inflates the settings layout and wires its about row. A tap starts ToolAboutUsFragment through
 * BaseReplaceFragmentActivity, which passes on only the fragment's class name and arguments.
 */
package com.garrilix.feed.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garrilix.feed.R
import com.garrilix.mvvm.ui.BaseReplaceFragmentActivity

/** Settings screen; its "关于我们" entry opens [ToolAboutUsFragment]. */
class UserSettingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_setting, container, false).apply {
            findViewById<View>(R.id.tvUserSettingAbout).setOnClickListener {
                // Nothing opens once the fragment is detached, because startFragment returns when
                // the activity is null.
                BaseReplaceFragmentActivity.startFragment(ToolAboutUsFragment(), activity)
            }
        }
}
