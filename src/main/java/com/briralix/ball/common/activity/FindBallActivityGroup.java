/*
 * Embeds child activities in one container view by starting them through the group's
 * LocalActivityManager and putting each one's decor view into a layout that subclasses supply.
 * setContainerView is the entry point. On its first call it swaps the child in at once. On later
 * calls it waits for the container's scroll callbacks, swapping the child in onChanged and telling
 * the listener in endScroll. Two name fields, the requested child and the shown child, decide
 * whether a swap or notification is due. A child that implements OnChangeActivityListener becomes
 * the listener that receives endScroll.
 */
package com.briralix.ball.common.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.common.view.CommonContainerViewGroup;

public abstract class FindBallActivityGroup extends ActivityGroup
{
    private LocalActivityManager localActivityManager;
    public LinearLayout addViewLinearLayout;
    public CommonContainerViewGroup container;
    private OnChangeActivityListener mOnChangeActivityListener;
    /**
     * Name of the child now shown; it matches mCurrentActivityName once no switch is pending.
     */
    private String mOldActivityName = "";
    /**
     * Name of the child asked for last; it differs from mOldActivityName while a switch is under
     * way.
     */
    private String mCurrentActivityName = "";
    private boolean isFirstIn = true;
    

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }
    

    private Intent initIntent(Class<?> activityClassTye){
        Intent intent = new Intent( this, activityClassTye );
        return intent.addFlags( Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
    }

    
    public void setContainerView( final String activityName, final Class<?> activityClassTye)
    {
        mCurrentActivityName = activityName;
        
        // On the first call, old is "" and current is the new name, so convertContainer skips its
        // own notify. This branch notifies and syncs both names instead.
        if (isFirstIn)
        {
            isFirstIn = false;
            convertContainer(activityName, activityClassTye, null);
            if ( mOnChangeActivityListener != null )
            {
                mOnChangeActivityListener.endScroll( null );
            }
            
            mCurrentActivityName = activityName;
            mOldActivityName = activityName;
        }
        else
        {
            // Later switches wait for the container: onChanged swaps in the child and endScroll
            // notifies, each only when the names differ. Example: shown "A", asked "B", so the
            // child is swapped and the listener is told.
            container
                .setOnScrollToChangeContainerListener( new CommonContainerViewGroup.OnScrollToChangeContainerListener()
                {
                    public void onChanged()
                    {
                        if ( !mCurrentActivityName.equals( mOldActivityName ) )
                        {
                            convertContainer(activityName, activityClassTye, null);
                        }
                    }
    
                    public void endScroll()
                    {
                        if ( !mCurrentActivityName.equals( mOldActivityName ) )
                        {
                            if ( mOnChangeActivityListener != null )
                            {
                                mOnChangeActivityListener.endScroll(null );
                            }
                        }
                        // Syncing here makes any later scroll callback with no new request do
                        // nothing.
                        mOldActivityName = mCurrentActivityName;
                    }
                } );
            container.openContainer();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume tells the current child listener, with no intent.
        if ( mOnChangeActivityListener != null )
            mOnChangeActivityListener.endScroll(null);
    }

    private void setOnChangeActivityListener( OnChangeActivityListener listener )
    {
        mOnChangeActivityListener = listener;
    }

    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back is always consumed: it closes the container when isRight() is false and otherwise
        // minimizes the app. The container is set only by convertContainer, so this needs
        // setContainerView to have run.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if ( !container.isRight() )
            {
                container.closeContainer();
            }
            else
            {
                FindBallApp.minimizeApp( this );
            }
            return true;
        }
        else
        {
            return super.onKeyDown( keyCode, event );
        }
    }

    public static abstract interface OnChangeActivityListener
    {
        public abstract void endScroll(Intent intent);
    }
    
    protected abstract LinearLayout getAddViewLinearLayout();
    protected abstract CommonContainerViewGroup getContainer();

    protected void convertContainer( final String activityName, final Class<?> activityClassTye, Intent intent)
    {
        // The manager, container and layout are fetched once and then reused.
        if (localActivityManager == null)
        {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null )
        {
            container = getContainer();
            addViewLinearLayout  = getAddViewLinearLayout();
        }
        
        // The layout holds only one child view at a time.
        addViewLinearLayout.removeAllViews();

        localActivityManager.startActivity( activityName, initIntent(activityClassTye) );
        Activity activity = localActivityManager.getActivity( activityName );

        // The listener changes only if the new child implements the interface; otherwise the
        // earlier listener stays.
        if (activity instanceof OnChangeActivityListener)
        {
            setOnChangeActivityListener( (OnChangeActivityListener) activity );
        }

        addViewLinearLayout
            .addView( activity.getWindow().getDecorView(), new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT ) );
        // This is true only when no switch is pending and a different child is given, as when a
        // subclass calls this directly. Example: old = current = "A" and "C" is passed, so both
        // become "C" and the listener gets the intent.
        if ( mCurrentActivityName.equals( mOldActivityName ) && !mCurrentActivityName.equals( activityName ) )
        {
            mOldActivityName = activityName;
            mCurrentActivityName = activityName;
            if ( mOnChangeActivityListener != null )
                mOnChangeActivityListener.endScroll( intent );
        }
    }
}
