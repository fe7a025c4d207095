/*
 * Reads a JSON take result from the chat_group_take_red_result argument and shows its money and
 * taker list. Both the back text and system back return that money to the calling activity as
 * chat_group_get_money with RESULT_OK, then finish it.
 */
package com.garrilix.feed.chat_group.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.bean.chat_group.ChatGroupResultBean
import com.garrilix.feed.R
import com.garrilix.feed.chat_group.ui.adapter.ChatGroupResultAdapter
import unnamed.GsonUtil

/** Result page of a taken red envelope: the amount and who took it; back hands the amount to the chat group. */
class ChatGroupResultFragment : Fragment(R.layout.chat_group_result_fragment) {
    /**
     * Parsed lazily on first access; a missing argument is passed as an empty string, and every
     * use below falls back when the result is null.
     */
    private val result by lazy {
        GsonUtil.fromJson(arguments?.getString("chat_group_take_red_result") ?: "", ChatGroupResultBean::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shows 0.00 when the result or its money is null.
        view.findViewById<TextView>(R.id.tvResultMoney).text =
            getString(R.string.chat_group_result_fragment_money, result?.hongbao_money ?: "0.00")
        view.findViewById<RecyclerView>(R.id.rvResultTakers).run {
            layoutManager = LinearLayoutManager(context)
            adapter = ChatGroupResultAdapter().apply { setList(result?.list ?: mutableListOf()) }
        }
        view.findViewById<View>(R.id.tvResultBack).setOnClickListener { back() }
        // Tied to the view lifecycle so the callback goes away with the view; it takes over system
        // back so that path also reports the money.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = back()
        })
    }

    private fun back() {
        val activity = activity ?: return
        // The extra is null when the result or its money is null.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("chat_group_get_money", result?.hongbao_money))
        activity.finish()
    }
}
