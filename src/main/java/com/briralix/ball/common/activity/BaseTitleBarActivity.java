/*
 * Base activity that draws a shared custom window title bar and lets subclasses choose one of
 * several layouts for it. onCreate requests the custom title feature. The first initTitleBar call
 * installs the title layout, looks up its views once and caches them in fields. Every initTitleBar
 * overload first hides all sections, then shows only its own mix of back button, title, right text
 * or image, two-button view or search box. Taps go to empty protected hooks that subclasses
 * override, and the setters and text helpers work only after an initTitleBar call has filled the
 * fields.
 */
package com.briralix.ball.common.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.common.view.CommonTwoButtonView;

public abstract class BaseTitleBarActivity extends BaseActivity
{
    /**
     * Holds this once the view lookup has run. Its only use is as a non-null flag, so
     * getComponents does the lookup and setFeatureInt just once per activity.
     */
    private BaseTitleBarActivity mInstance;
    private LinearLayout mLinearLayoutLeft;
    private LinearLayout mLinearLayoutRight;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private CommonTwoButtonView mRightView;
    private TextView mTextViewRight;
    private TextView mTextViewTitleName;    
    private LinearLayout mLinearLayoutSearch;
    private LinearLayout mLinearLayoutSearchButton;
    private EditText mEditTextInput;
    /**
     * Button view listener
     */
    public OnClickListener mLeftTextOnClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick( View arg0 )
        {
            processTwoButtonViewLeftLogic();
        }
    };
    
    /**
     * Handed to the two-button view together with mLeftTextOnClickListener in the five-argument
     * initTitleBar; each one just forwards to its matching process hook.
     */
    public OnClickListener mRightTextOnClickListener = new OnClickListener()
    {
        
        @Override
        public void onClick( View v )
        {
            processTwoButtonRightLogic();
        }
    };
    
    /**
     * Fills the view fields lazily. Every initTitleBar overload calls it first, so switching
     * layouts later reuses the same views instead of installing the title layout again.
     */
    private void getComponents()
    {
        if ( mInstance == null )
        {
            initComponents();
            mInstance = this;
        }
    }

    /**
     * The custom title feature must be requested before the window content is set, so subclasses
     * should call super.onCreate before setContentView.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Installs the title layout into the window's custom title area, which lets the title bar
     * views be found by id. Without the setFeatureInt step, these lookups would return null.
     */
    private void initComponents()
    {
        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.layout_common_title_bar );
        mLinearLayoutLeft = ( LinearLayout ) findViewById( R.id.layout_common_title_bar_linear_layout_left );
        mLinearLayoutRight = ( LinearLayout ) findViewById( R.id.layout_common_title_bar_linear_layout_right );
        mLinearLayoutSearch = ( LinearLayout ) findViewById( R.id.layout_common_title_bar_linear_layout_search );
        mRightView = ( CommonTwoButtonView ) findViewById( R.id.layout_common_title_bar_view_right );
        mTextViewTitleName = ( TextView ) findViewById( R.id.layout_common_title_bar_text_view_title_name );
        mImageViewLeft = ( ImageView ) findViewById( R.id.layout_common_title_bar_image_view_left );
        mImageViewRight = ( ImageView ) findViewById( R.id.layout_common_title_bar_image_view_right );
        mTextViewRight = ( TextView ) findViewById( R.id.layout_common_title_bar_text_view_right );
        mEditTextInput = (EditText)findViewById( R.id.layout_common_title_bar_edit_text );
        mLinearLayoutSearchButton = ( LinearLayout ) findViewById( R.id.layout_common_title_bar_linear_layout_image_button );
    }
    
    /**
     * Resets the bar to empty before an overload shows its own parts. The right text and right
     * image inside the right section are not touched here, so the overloads that show the right
     * section set both of them explicitly.
     */
    private void hideViews()
    {
        mRightView.setVisibility( View.GONE );
        mLinearLayoutLeft.setVisibility( View.GONE );
        mLinearLayoutSearch.setVisibility( View.GONE );
        mLinearLayoutRight.setVisibility( View.GONE );
        mTextViewTitleName.setVisibility( View.GONE );
    }

    /**
     * Init title bar view.
     * @param backgroundImageIdLeftButton -> image resource id loaded to left
     */
    protected void initTitleBar( int backgroundImageIdLeftButton )
    {
        // With only a left image, the bar shows the back button and the search box, while the
        // title and the right section stay hidden.
        getComponents();
        hideViews();        
        
        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        mLinearLayoutSearch.setVisibility( View.VISIBLE );
        
        mImageViewLeft.setImageResource( backgroundImageIdLeftButton );
        
        // Each call sets a new listener that replaces the one from any earlier initTitleBar call,
        // so repeated calls do not stack handlers.
        mLinearLayoutLeft.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarLeftButtonClick();
            }
        } );
        
        mLinearLayoutSearchButton.setOnClickListener( new OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        performSearchButtonClick();
                    }
                } );        
    }
    
    /**
     * Returns the search text with the surrounding blanks removed: "  ball " gives "ball", and
     * blanks alone give an empty string. It throws NullPointerException if no initTitleBar has run
     * yet, because the field is still null.
     */
    protected String getTitlebarInputText()
    {
        return mEditTextInput.getText().toString().trim();
    }
    
    /**
     * A null value is ignored and leaves the current text in place; pass an empty string to clear
     * the box.
     */
    protected void updateEditTextText( String editValue )
    {
        if (editValue != null)
        {
            mEditTextInput.setText( editValue );
        }
    }
    
    /**
     * perform search button click.
     */
    protected void performSearchButtonClick()
    {
        
    }
    
    /**
     * init title bar 
     * @param backgroundImageIdLeftButton -> left image resource id.
     * @param titleName -> center text string
     * @param rightText -> right text string
     */
    protected void initTitleBar( int backgroundImageIdLeftButton, String titleName, String rightText )
    {
        getComponents();
        hideViews();
        
        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        mLinearLayoutRight.setVisibility( View.VISIBLE );
        mTextViewTitleName.setVisibility( View.VISIBLE );
        
        mImageViewLeft.setImageResource( backgroundImageIdLeftButton );
        
        // Left gravity keeps the title next to the back button; only the title-only overload
        // centers it.
        mTextViewTitleName.setGravity( Gravity.LEFT );
        mTextViewTitleName.setText( titleName );
        
        mTextViewRight.setText( rightText );
        mTextViewRight.setVisibility( View.VISIBLE );
        // Hiding the image turns the right section into a text button, and the three-int overload
        // does the reverse. For example, (R.drawable.img_back, "Team", "Save") shows the back
        // image, "Team" and "Save", and a tap on "Save" reaches performTitleBarRightButtonClick.
        mImageViewRight.setVisibility( View.GONE );
        
        mLinearLayoutLeft.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarLeftButtonClick();
            }
        } );
        
        mLinearLayoutRight.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarRightButtonClick();
            }
        } );
    }
    
    /**
     * init title bar 
     * @param backgroundImageIdLeftButton -> left image resource id.
     * @param titleName -> center text string
     * @param backgroundImageIdRightButton -> right image resource id.
     */
    protected void initTitleBar( int backgroundImageIdLeftButton, String titleName, int backgroundImageIdRightButton )
    {
        getComponents();
        hideViews();
        
        mTextViewTitleName.setVisibility( View.VISIBLE );

        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        mLinearLayoutRight.setVisibility( View.VISIBLE );        
        
        mImageViewLeft.setImageResource( backgroundImageIdLeftButton );        
        
        mTextViewTitleName.setGravity( Gravity.LEFT );
        mTextViewTitleName.setText( titleName );
        
        // Here the right section shows only the image, so a tap anywhere on it still calls
        // performTitleBarRightButtonClick.
        mTextViewRight.setVisibility( View.GONE );
        
        mImageViewRight.setVisibility( View.VISIBLE );
        mImageViewRight.setImageResource( backgroundImageIdRightButton );
        
        mLinearLayoutLeft.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarLeftButtonClick();
            }
        } );
        
        mLinearLayoutRight.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarRightButtonClick();
            }
        } );
    }
    
    /**
     * Replaces the plain right section with the two-button view. Its buttons feed
     * processTwoButtonViewLeftLogic and processTwoButtonRightLogic instead of
     * performTitleBarRightButtonClick.
     */
    protected void initTitleBar( int backgroundImageIdLeftButton, String titleName, int rightFirstSrc, int rightSecondSrc, boolean isOnlyOneSelected )
    {
        getComponents();
        hideViews();
        
        mTextViewTitleName.setVisibility( View.VISIBLE );
        // Already hidden by hideViews; the two-button view takes its place.
        mLinearLayoutRight.setVisibility( View.GONE );
        mRightView.setVisibility( View.VISIBLE );
        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        
        mRightView.setLeftImageViewSrc( rightFirstSrc );
        mRightView.setLeftButtonClickListener( mLeftTextOnClickListener );
        mRightView.setRightButtonClickListener( mRightTextOnClickListener );
        mRightView.setRightImageViewSrc( rightSecondSrc );
        mTextViewTitleName.setGravity( Gravity.LEFT );
        mTextViewTitleName.setText( titleName );
        mImageViewLeft.setImageResource( backgroundImageIdLeftButton );
        
        mLinearLayoutLeft.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarLeftButtonClick();
            }
        } );
        
        // With false, the view gets the state (false, true, true) through initTwoButtonState; with
        // true, it keeps whatever state it already had.
        if ( !isOnlyOneSelected )
            mRightView.initTwoButtonState( false, true, true );
    }
    
    /**
     * Shows every section at once without resetting text, images or listeners. It skips
     * getComponents, so it needs an earlier initTitleBar call or the fields are still null. The
     * search box is not shown again.
     */
    protected void restoreTitleBar( )
    {
        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        mLinearLayoutRight.setVisibility( View.VISIBLE );
        mImageViewLeft.setVisibility( View.VISIBLE );
        mTextViewRight.setVisibility( View.VISIBLE );
        mTextViewTitleName.setVisibility( View.VISIBLE );
        mRightView.setVisibility( View.VISIBLE );
    }
    
    /**
     * Empty hooks for the two-button view; subclasses override the ones they need.
     */
    protected void processTwoButtonViewLeftLogic()
    {
        
    }
    
    protected void processTwoButtonRightLogic()
    {
        
    }
    
    /**
     * init title bar
     * @param leftButtonText -> left text string, not shown: the left button shows the back image
     * @param titleName -> center text string
     * @param rightText -> right text string
     */
    protected void initTitleBar( String leftButtonText, String titleName, String rightText )
    {
        // Delegates to the overload that takes a right text, so the result is the back image, the
        // title and the right text.
        initTitleBar( R.drawable.img_back, titleName, rightText );
    }
    
    /**
     * init title bar
     * @param backgroundImageIdLeftButton -> left background image resource id.
     * @param titleName -> center text string
     */
    protected void initTitleBar( int backgroundImageIdLeftButton, String titleName )
    {
        // Shows only the back button and the title. The right section and the search box stay
        // hidden, so this layout never reaches performTitleBarRightButtonClick.
        getComponents();
        hideViews();
        
        mTextViewTitleName.setVisibility( View.VISIBLE );
        mLinearLayoutLeft.setVisibility( View.VISIBLE );
        mImageViewLeft.setImageResource( backgroundImageIdLeftButton );
        mImageViewLeft.setImageResource( R.drawable.img_back );
        mLinearLayoutLeft.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                performTitleBarLeftButtonClick();
            }
        } );
        
        mTextViewTitleName.setGravity( Gravity.LEFT );
        mTextViewTitleName.setText( titleName );
    }
    
    /**
     * Title-only layout: the left section is hidden as well, so there is no back button, and the
     * title is centered horizontally.
     */
    protected void initTitleBar(String titleName){
        getComponents();
        hideViews();
        
        mTextViewTitleName.setVisibility( View.VISIBLE );
        mTextViewTitleName.setGravity( Gravity.CENTER_HORIZONTAL );
        mTextViewTitleName.setText( titleName );
    }
    
    
    /**
     * set title bar name
     * @param titleName -> center text string
     */
    protected void setTitleName( String titleName )
    {
        // The null checks make these setters do nothing, rather than throw, before the first
        // initTitleBar call.
        if ( mTextViewTitleName != null )
            mTextViewTitleName.setText( titleName );
    }
    
    /**
     * set right button text
     * @param rightButtonText -> right text string
     */
    protected void setRightButtonText( String rightButtonText )
    {
        if ( mTextViewRight != null )
            mTextViewRight.setText( rightButtonText );
    }
    
    /**
     * set left button background image.
     * @param id -> left image resouce id.
     */
    protected void setLeftButtonBackground( int id )
    {
        if ( mImageViewLeft != null )
            mImageViewLeft.setImageResource( id );
    }    
    
    /**
     * title bar left button clicked
     */
    protected void performTitleBarLeftButtonClick()
    {
        
    }
    
    /**
     * title bar right button clicked.
     */
    protected void performTitleBarRightButtonClick()
    {
        
    }
    
    /**
     * set right button background image.
     * @param id -> right image resource id.
     */
    protected void setRightButtonBackground( int id )
    {
        // Sets the background drawable of the right text label. Like the other setters, it does
        // nothing before initTitleBar has run.
        if ( mTextViewRight != null )
            mTextViewRight.setBackgroundResource( id );
    }    
}
