/*
 * Dialog fragment that builds nine prize cells in code and fills them and the chance count from
 * one request. A draw sends a second request, highlights the returned cell, reloads the info and
 * opens the result dialog. Any dismissal invokes the finish listener.
 */
package com.garrilix.feed.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.garrilix.common.bean.chat_group.NineLotteryBean
import com.garrilix.common.bean.chat_group.NineLotteryResultBean
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.mvvm.BbzRequestClient
import com.garrilix.feed.R
import com.garrilix.feed.ui.dialog.NineLotteryResultDialog
import com.garrilix.feed.viewmodel.convertTo
import com.garrilix.feed.viewmodel.requestCallbackOf

/** Nine-cell lottery: prizes and draws come from the server; closing it calls the finish listener. */
class NineLotteryFragment : DialogFragment(R.layout.nine_lottery_fragment) {
    private val client = BbzRequestClient()
    private val cells = ArrayList<TextView>()
    private var finishListener: (() -> Unit)? = null
    private var chance = 0
    /**
     * Set before the draw request and cleared on both success and error, so taps made meanwhile
     * are ignored.
     */
    private var drawing = false

    companion object {
        fun newInstance() = NineLotteryFragment()
    }

    fun setOnFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun showDialog(manager: FragmentManager) = show(manager, "NineLotteryFragment")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<GridLayout>(R.id.glLotteryPrizes)
        val density = resources.displayMetrics.density
        // Each cell is an 80dp square with 3dp margins in px; at density 3 that is 240px with 9px
        // margins.
        repeat(9) {
            cells += TextView(view.context).apply {
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.nine_lottery_fragment_cell_bg)
                setTextColor(ContextCompat.getColor(context, R.color.accent_red))
                grid.addView(this, GridLayout.LayoutParams().apply {
                    width = (80 * density).toInt()
                    height = width
                    setMargins((3 * density).toInt(), (3 * density).toInt(), (3 * density).toInt(), (3 * density).toInt())
                })
            }
        }
        view.findViewById<View>(R.id.tvLotteryClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tvLotteryDraw).setOnClickListener { draw() }
        loadInfo()
    }

    private fun loadInfo() {
        client.postTokenOnly(requestCallbackOf(::showError) { data ->
            val info = data.convertTo<NineLotteryBean>()
            // Labels map to cells by index. getOrNull drops labels past the ninth, and cells
            // without a label stay empty.
            info?.list?.forEachIndexed { index, label -> cells.getOrNull(index)?.text = label }
            // A missing body or chance reads as 0, which makes draw() show the no-chance toast.
            chance = info?.chance ?: 0
            // view is null once the fragment's view is destroyed, so a late answer skips this
            // label.
            view?.findViewById<TextView>(R.id.tvLotteryChance)?.text = getString(R.string.nine_lottery_fragment_chance, chance)
        })
    }

    private fun draw() {
        if (drawing) return
        if (chance <= 0) {
            ToastHelper.show(getString(R.string.nine_lottery_fragment_no_chance))
            return
        }
        drawing = true
        client.postFlagged(requestCallbackOf(::showError) { data ->
            val result = data.convertTo<NineLotteryResultBean>()
            drawing = false
            // Only the cell at the returned index is activated; a null result clears every cell.
            cells.forEachIndexed { index, cell -> cell.isActivated = index == result?.index }
            // Reloads so the chance count shown follows the draw.
            loadInfo()
            // isAdded guards the dismiss, because the result dialog may close after the fragment
            // is gone.
            NineLotteryResultDialog.show(requireActivity(), result?.money) { if (isAdded) dismiss() }
        })
    }

    /**
     * Clears drawing too, so a failed draw can be retried; a null message shows an empty toast.
     */
    private fun showError(msg: String?) {
        drawing = false
        ToastHelper.show(msg ?: "")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        finishListener?.invoke()
    }

    override fun onDestroyView() {
        client.cancelAll()
        super.onDestroyView()
    }
}
