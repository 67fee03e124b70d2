/*
 * Alert dialog base that only subclasses or this package can construct. It gives its window a
 * transparent background and sets the regular app font on its three standard buttons once the
 * dialog is shown.
 */
package customfonts;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import static com.startapp.belezaapp.Utils.FONT_APP_PATH_REGULAR;

public class MyAlertDialog extends AlertDialog {
    /**
     * Field initializers run after the superclass constructor and before init(), so the context is
     * already available and tf is set before the show listener can read it.
     */
    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), FONT_APP_PATH_REGULAR);

    protected MyAlertDialog(@NonNull Context context) {
        super(context);
        init();
    }

    protected MyAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MyAlertDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The buttons exist only once the dialog is created, so their typeface is set when it shows.
        setOnShowListener(dialog -> {
            // A later setOnShowListener call on this dialog replaces this listener, and the
            // buttons then keep the theme font.
            getButton(BUTTON_POSITIVE).setTypeface(tf);
            getButton(BUTTON_NEGATIVE).setTypeface(tf);
            getButton(BUTTON_NEUTRAL).setTypeface(tf);
        });
    }
}
