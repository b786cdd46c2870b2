/*
 * Wraps Dialog with the platform's translucent, full-screen, no-title theme, so ChatEditTextHelper
 * can lay its input box over the game view.
 */
package com.valvinor.texas.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public class FullScreenDialog extends Dialog { 
    private EditText editText;
    
    public FullScreenDialog(Context context) {  
      super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);  
    }  

    public void setEditView(EditText editBox) {

    }

    
    public void removeAllView() {

    }

}
