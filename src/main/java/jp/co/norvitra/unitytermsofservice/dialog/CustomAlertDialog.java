/*
 * Builder wrapper that adds an OK button and an optional cancel button, both forwarding to a
 * DialogListener, then shows the dialog at once and forces the window width.
 */
package jp.co.norvitra.unitytermsofservice.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import jp.co.norvitra.unitytermsofservice.listener.DialogListener;

public class CustomAlertDialog extends AlertDialog.Builder {

	public CustomAlertDialog(Context context) {
		super(context);
	}
	
	public Dialog showDialog(Context context,String title, int w, int h,final View view, String okbutton, String cancelbutton, final DialogListener btnListener)
	{
	    
		setPositiveButton(okbutton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
				{
				btnListener.onPositiveClick();
				}
		});
		
		// With a null cancel label no negative button is added, so onCancel is never reached
		// through a button.
		if (cancelbutton != null)
		{
		setNegativeButton(cancelbutton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
				{
					btnListener.onCancel();
				}
		});
		}
		setTitle(title);
		setView(view);
		Dialog dlg = create();
		dlg.show();
		// Only the width is written back to the window attributes, and only after show() has
		// created the window.
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.width = w;
		dlg.getWindow().setAttributes(params);
		return dlg;
	}

}
