/*
 * Shows a diagnostic screen, built from activity_dialog_test, with a title bar whose left button
 * reads as the common back label and closes the screen. It attaches a click listener to each of
 * six dialog-test buttons.
 */
package com.briralix.ball.application.diagnostic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;

public class CommonDialogTestActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_test);
        // The third argument is null, so no right-side title bar text is given.
        initTitleBar(getResources().getString(R.string.common_btn_back),
                getString(R.string.diagnostic_test_dialog), null);
        
        // The casts assume these ids are Buttons in activity_dialog_test; if an id is absent,
        // findViewById returns null and the setOnClickListener calls below throw.
        Button buttonTestDialogWithTwoButton = (Button)findViewById(R.id.dialog_with_two_buttons);
        Button buttonTestDialogWithOnlyOneButton = (Button)findViewById(R.id.dialog_with_one_button);
        Button buttonTestDialogWithEditTextTwoButton = (Button)findViewById(R.id.dialog_with_text_view_two_button);
        Button buttonTestDialogWithScoreTwoButton = (Button)findViewById(R.id.dialog_with_score_two_button);
        Button buttonTestDialogWithSelector = (Button)findViewById(R.id.dialog_with_selector_button);
        Button buttonTestDialogWithSearchSelector = (Button)findViewById(R.id.dialog_with_search_selector_button);
        
        buttonTestDialogWithTwoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        buttonTestDialogWithOnlyOneButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        buttonTestDialogWithEditTextTwoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        buttonTestDialogWithScoreTwoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        buttonTestDialogWithSelector.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        
        buttonTestDialogWithSearchSelector.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
    }

    @Override
    protected void performTitleBarLeftButtonClick() {
        // Finishing returns to whichever screen started this one, such as the diagnostics list.
        finish();
    }
}
