package com.garrilix.feed.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.SingleClickAspect;

/** Confirm button listener of NineLotteryResultDialog, its click woven through the single-click advice. */
public final class NineLotteryResultDialog$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("NineLotteryResultDialog.kt", NineLotteryResultDialog$1.class);
        clickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick",
                "com.garrilix.feed.ui.dialog.NineLotteryResultDialog$1", "android.view.View", "v", "", "void"), 0);
    }

    private final NineLotteryResultDialog dialog;

    public NineLotteryResultDialog$1(NineLotteryResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        try {
            new NineLotteryResultDialog1ClickCallback(new Object[]{this, v, joinPoint}).run(new Object[0]);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    public static void onClickBody(NineLotteryResultDialog$1 target, View view, JoinPoint joinPoint) {
        target.dialog.confirm();
    }

    public static void onClickAdvice(NineLotteryResultDialog$1 target, View view, JoinPoint joinPoint) throws Throwable {
        SingleClickAspect.aspectOf().aroundSingleClick(
                new NineLotteryResultDialog1ClickHandler(new Object[]{target, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
