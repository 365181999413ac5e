/*
 * Edits an address and returns a name and address to the caller when the right title button is
 * tapped. The caller must start it with an extras Bundle holding the two input keys. The address
 * is shown in the edit field, judgeEnter checks the input, and on success both values go back with
 * RESULT_OK under result keys that differ from the input keys.
 */
package com.briralix.ball.application.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

public class CreateAddressActivity extends BaseTitleBarActivity 
{
    /**
     * Input keys read in onCreate; the result uses other keys, set in
     * performTitleBarRightButtonClick.
     */
    public static final String CREATE_ADDRESS_NAME = "com.briralix.ball.application.map.activity.CreateAddressActivity.CREATE_ADDRESS_NAME";
    public static final String CREATE_ADDRESS_DETAIL = "com.briralix.ball.application.map.activity.CreateAddressActivity.CREATE_ADDRESS_DETAIL";
    
    private TextView mTextViewName;
    private EditText mEditTextAddress;
    private String mAddressName;
    private String mAddressAddress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        // getExtras() must not be null here; both values pass through StrUtils.notNullStr.
        mAddressName = StrUtils.notNullStr(getIntent().getExtras().getString(CREATE_ADDRESS_NAME));
        mAddressAddress = StrUtils.notNullStr(getIntent().getExtras().getString(CREATE_ADDRESS_DETAIL));
        mTextViewName = (TextView) findViewById(R.id.create_address_activity_address_name);
        mEditTextAddress = (EditText) findViewById(R.id.create_address_activity_address_address);
        // Only the address is placed in the edit field.
        mEditTextAddress.setText(mAddressAddress);
        initTitleBar(R.drawable.img_back, getString(R.string.map_create_address_title), R.drawable.img_complete);
    }
    
    @Override
    protected void performTitleBarLeftButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        finish();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        hideSoftKeyboard(mEditTextAddress);
    }
    
    @Override
    protected void performTitleBarRightButtonClick()
    {
        super.performTitleBarLeftButtonClick();
        // The result is sent only when judgeEnter passes; otherwise a toast appears and the screen
        // stays open.
        if(judgeEnter())
        {
            Intent data = new Intent();
            data.putExtra("com.briralix.ball.application.team.activity.name.fromaddress", mAddressName);
            data.putExtra("com.briralix.ball.application.team.activity.address.fromaddress", mAddressAddress);
            setResult(RESULT_OK, data);
            finish();
        }
    }
   /**
    * 
    * judge if enter right input
    * 
    * @return boolean
    */
    private boolean judgeEnter()
    {
       mAddressName = mEditTextAddress.getText().toString().trim();
       mAddressAddress = mEditTextAddress.getText().toString().trim();
       // Checks run in order, and the first empty value shows its toast and returns false;
       // whitespace-only input fails because the text was trimmed.
       if(StrUtils.isEmpty(mAddressName))
       {
           showToast("输入地点名字");
           return false;
       }
       if(StrUtils.isEmpty(mAddressAddress))
       {
           showToast("输入地点地址");
           return false;
       }
       return true;
    }
   
}
