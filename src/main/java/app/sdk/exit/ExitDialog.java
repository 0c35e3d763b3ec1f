/*
 * Asks the player whether to leave the game. The dialog uses the common dialog style. Both buttons
 * close it, and only the exit button then calls the listener.
 */
package app.sdk.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class ExitDialog extends Dialog {
    public interface OnExitListener {
        void onExit();
    }

    public ExitDialog(Context context, final OnExitListener listener) {
        // The style resource is found by name at runtime, not through a generated R constant.
        super(context, LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
        View view = LayoutUtil.inflate(context, "sim_exit_dialog", null);
        LayoutUtil.find(view, "sim_exit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onExit runs, so the listener never acts while it is
                // still on screen.
                dismiss();
                listener.onExit();
            }
        });
        LayoutUtil.find(view, "sim_continue_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
