package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

/**
 * The hint row, and in its alternate style the warning row, which has a warning icon and no
 * dismiss button.
 */
public final class HintViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final ImageView iconView;
    public final TextView textView;
    public final View dismissView;

    public HintViewHolder(View view) {
        super(view);
        root = view.findViewById(R.id.hint_box);
        iconView = view.findViewById(R.id.hint_icon);
        textView = view.findViewById(R.id.hint_text);
        dismissView = view.findViewById(R.id.hint_dismiss);
    }

    public final void bind(String text, boolean warning) {
        textView.setText(text);
        iconView.setImageResource(warning ? R.drawable.ic_baseline_warning_24 : R.drawable.ic_help_24);
        dismissView.setVisibility(warning ? View.GONE : View.VISIBLE);
    }
}
