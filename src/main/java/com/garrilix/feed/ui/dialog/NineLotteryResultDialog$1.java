package com.garrilix.feed.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.SingleClick;
import unnamed.SingleClickAspect;

/** Confirm click listener of {@link NineLotteryResultDialog}; the click runs through the {@link SingleClick} around advice. */
public final class NineLotteryResultDialog$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK;

    static {
        Factory factory = new Factory("NineLotteryResultDialog$1.java", NineLotteryResultDialog$1.class);
        ON_CLICK = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig(1, "onClick", NineLotteryResultDialog$1.class,
                new Class[]{View.class}, new String[]{"v"}, new Class[0], void.class), 0);
    }

    private final NineLotteryResultDialog dialog;

    public NineLotteryResultDialog$1(NineLotteryResultDialog dialog) {
        this.dialog = dialog;
    }

    public static void onClickBody(NineLotteryResultDialog$1 target, View view, JoinPoint joinPoint) {
        target.dialog.confirm();
    }

    public static void onClickAdvice(NineLotteryResultDialog$1 target, View view, JoinPoint joinPoint) {
        SingleClickAspect.aspectOf().aroundSingleClick(
                new NineLotteryResultDialog1ClickHandler(new Object[]{target, view, joinPoint}).linkClosureAndJoinPoint());
    }

    @Override
    public void onClick(View v) {
        Object[] state = {this, v, Factory.makeJP(ON_CLICK, this, this, v)};
        try {
            new NineLotteryResultDialog1ClickCallback(state).run(state);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
