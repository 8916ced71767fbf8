/*
 * Each override first checks whether EmojiRegistry.instance is set. If it is, the call goes to the
 * EmojiTextViewDelegate. If it is not, filters and transformation methods come back unchanged, and
 * setEnabled only records the flag on the delegate. isEnabled always reads the delegate's flag
 * directly, whether or not the registry exists.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class EmojiTextViewHelper extends ActionBarHelper{
    /**
     * Created once per TextView; all state, including the enabled flag, lives here rather than in
     * the helper.
     */
    public final EmojiTextViewDelegate delegate;
    public EmojiTextViewHelper(TextView v) {
        this.delegate = new EmojiTextViewDelegate(v);
    }

    @Override
    public final boolean isEnabled() {
        return this.delegate.enabled;
    }

    @Override
    public final void applyFlag(boolean z) {
        boolean ready = EmojiRegistry.instance != null ? true : false;

        if (ready) {
            this.delegate.applyFlag(z);
        }
    }

    @Override
    public final void setEnabled(boolean z) {
        boolean ready = EmojiRegistry.instance != null ? true : false;
        EmojiTextViewDelegate target = this.delegate;

        if (ready) {
            target.setEnabled(z);
        } else {
            // Without the registry the flag is only stored, so isEnabled still reports the
            // requested value.
            target.enabled = z;
        }
    }

    @Override
    public final InputFilter[] wrapFilters(InputFilter[] filters) {
        boolean ready = EmojiRegistry.instance != null ? true : false;
        InputFilter[] original = filters;

        // The caller's array is returned as is, not a copy, when the registry is absent.
        if (!ready) {
            return original;
        }

        return this.delegate.wrapFilters(filters);
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        TransformationMethod wrapped;
        boolean ready = EmojiRegistry.instance != null ? true : false;

        if (!ready) {
            wrapped = method;
        } else {
            wrapped = this.delegate.wrapTransformationMethod(method);
        }

        return wrapped;
    }
}
