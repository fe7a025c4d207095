/*
 * Shows a bottom popup with a text field that reports every edit to one callback and passes
 * trimmed, non-empty text to another when the send key or send button is used. The companion keeps
 * one popup reference: show() closes a visible popup and builds and shows a new one. doAfterShow()
 * watches the activity's layout to detect the keyboard closing, and onDismiss() stops watching and
 * clears the reference.
 */
package com.garrilix.feed.chat_group.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.garrilix.common.helper.ToastHelper
import com.garrilix.feed.R
import com.garrilix.feed.databinding.ChatGroupDialogInputBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import unnamed.DensityUtils
import unnamed.LogUtil
import unnamed.debounceClick

/**
 * describe: 输入框弹窗
 */
@SuppressLint("ViewConstructor")
class ChatGroupInputDialog private constructor(
    private val activity: Activity,
    private val afterTextChangedListener: ((String) -> Unit),
    private val sendListener: ((String) -> Unit)
) : BottomPopupView(activity) {

    companion object {

        /**
         * Shared by all instances, this is set in show() and doAfterShow(). It is cleared only by
         * the dialog it points at, so dismissing an older popup does not forget a newer one.
         */
        private var currentPopup: BasePopupView? = null

        fun show(activity: Activity?, afterTextChangedListener: ((String) -> Unit), sendListener: ((String) -> Unit)): BasePopupView {
            // A popup that is still showing is closed first, so input popups never stack.
            currentPopup?.isShow()?.let { isDisplay ->
                if (isDisplay) {
                    currentPopup?.dismiss()
                }
            }
            XPopup.Builder(activity).apply {
                hasStatusBarShadow(false)
                dismissOnTouchOutside(true)
                dismissOnBackPressed(true)
                autoOpenSoftInput(false)
                // The popup neither opens the keyboard nor moves with it; keyboard closing is
                // detected by handleLayoutChange instead.
                moveUpToKeyboard(false)
                isDestroyOnDismiss(true)
                isViewMode(true)
                enableDrag(true)
                val dialog = ChatGroupInputDialog(activity!!, afterTextChangedListener, sendListener)
                asCustom(dialog)
                currentPopup = dialog
            }
            currentPopup?.show()
            return currentPopup!!
        }
    }

    private var binding: ChatGroupDialogInputBinding? = null
    /**
     * This stays false until the listener first sees the keyboard open, so the popup is not
     * dismissed before the keyboard has appeared.
     */
    private var keyboardShown = false
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleLayoutChange() }

    override fun getImplLayoutId(): Int = R.layout.chat_group_dialog_input

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        initEvent()
    }

    private fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        LogUtil.d("ChatGroupInputDialog", "actionId_is_$actionId")
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage()
            return true
        }
        return false
    }

    private fun handleLayoutChange() {
        val r = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(r)
        // This is the hidden height in pixels. For example, a decor height of 2000 with a visible
        // frame of 1200 gives 800, which counts as open. A decor height of 2000 with 1960 visible
        // gives 40, which counts as closed.
        val dis = activity.window.decorView.height - (r.bottom - r.top)
        // Under 100 dp is taken to mean the keyboard has closed, once it has been open.
        if (DensityUtils.px2dp(dis) < 100) {
            if (keyboardShown) dismiss()
        } else {
            keyboardShown = true
        }
    }

    private fun sendMessage() {
        // A missing binding yields empty text, so blank or whitespace-only input shows the toast
        // instead of sending.
        val content = binding?.inputText?.trim() ?: ""
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showToast(context.getString(R.string.chat_group_what_you_say))
            return
        }
        sendListener.invoke(content)
        // The listener receives the text before the field is cleared and the popup closes.
        binding?.inputText = ""
        dismiss()
    }

    private fun initEvent() {
        binding?.etInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The untrimmed text sets this state, so whitespace marks the button active;
                // sendMessage trims again before sending.
                binding?.tvSend?.isActivated = !TextUtils.isEmpty(s)
                afterTextChangedListener.invoke(s.toString())
            }
        })
        binding?.etInput?.setOnEditorActionListener { textView: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(textView, actionId, event)
        }
        binding?.tvSend?.debounceClick { sendMessage() }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // This is reset on every show, so a keyboard seen during an earlier showing cannot close
        // this one.
        keyboardShown = false
        currentPopup = this
        // Fires on every layout pass of the whole activity window, not only this popup's, while it is shown.
        activity.window.decorView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDismiss() {
        super.onDismiss()
        activity.window.decorView.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        if (currentPopup === this) currentPopup = null
    }
}
