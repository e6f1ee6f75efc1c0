package app.util;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * Shows the toast's view through the system {@link Toast}, which needs no window permission.
 */
class CustomToast extends BaseToast {

    CustomToast(Context context) {
        super(context);
    }

    /**
     * Android 7.1 refuses the toast window type to apps, so the system toast is used there.
     */
    static boolean isUnsupported() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    @Override
    public void show() {
        Toast toast = new Toast(getContext());
        toast.setView(getView());
        toast.setGravity(getGravity(), getXOffset(), getYOffset());
        toast.setDuration(getDurationMillis() > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
