// Stand-in for the data binding runtime's binding base class (androidx.databinding.ViewDataBinding).
package androidx.databinding;

import android.view.View;
import androidx.lifecycle.LifecycleOwner;

/** Base of the hand-written layout bindings: the root view and the lifecycle owner that LiveData is observed with. */
public abstract class ViewDataBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void executePendingBindings() {
    }
}
