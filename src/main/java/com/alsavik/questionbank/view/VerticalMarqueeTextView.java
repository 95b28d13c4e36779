/*
 * Shows one text, or with several messages rotates through them every 3 seconds with a vertical
 * slide-and-fade transition. setMessages shows the next message and schedules scrollRunnable,
 * which repeats the step and reschedules itself until stopMarquee removes it. showText runs a 500
 * ms exit animation whose end callback in this view swaps in the new text and runs a 500 ms enter
 * animation.
 */
package com.alsavik.questionbank.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

public class VerticalMarqueeTextView extends TextView implements Animator.AnimatorListener
{
	/**
	 * Set to 20 on every draw; before the first draw it is 0, so a transition started then only
	 * fades.
	 */
	private float scrollDistance;
	private String pendingText;
	private ObjectAnimator translationAnimator;
	private ObjectAnimator alphaAnimator;
	private AnimatorSet exitAnimatorSet;
	private AnimatorSet enterAnimatorSet;
	List<String> messages;
	Handler handler;
	/**
	 * Counts messages shown and is taken modulo the list size, so with 3 messages an index of 4
	 * shows message 1; it is reset only by stopMarquee.
	 */
	int messageIndex;
	
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run()
		{
			// The runnable reposts itself before advancing the index, so the cycle continues every
			// 3000 ms.
			showText(messages.get(messageIndex%messages.size()));
			handler.postDelayed(scrollRunnable,3000L);
			messageIndex++;
		}
	};

	public VerticalMarqueeTextView(Context context)
	{
		super(context);
	}

	public VerticalMarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Empty text is skipped; otherwise the text is held in pendingText until the exit animation
	 * ends.
	 */
	private void showText(String text)
	{
		if (!TextUtils.isEmpty(text))
		{
			this.pendingText = text;
			translationAnimator = ObjectAnimator.ofFloat(this, "translationY", 
				new float[] { 0, -this.scrollDistance });
			alphaAnimator = ObjectAnimator.ofFloat(this, "alpha",
				new float[] { 1, 0 });

			exitAnimatorSet = new AnimatorSet();
			exitAnimatorSet.play(translationAnimator).with(alphaAnimator);
			exitAnimatorSet.setDuration(500L);
			// Only the exit set has this view as listener, so onAnimationEnd runs for the exit
			// animation and not for the enter one.
			exitAnimatorSet.addListener(this);
			exitAnimatorSet.start();
		}
	}
	
	/**
	 * Does nothing before a multi-message list has created a handler; afterwards it cancels the
	 * pending step and restarts counting at 0.
	 */
	public final void stopMarquee()
	{
		if(handler!=null)
		{
		    messageIndex = 0;
		    handler.removeCallbacks(scrollRunnable);
		}
	}
	
	public final void setMessages(List<String> messages)
	{
		this.messages = messages;
		if(!messages.isEmpty())
		{
		    // A single message is set directly with no animation or scheduling; an empty list
		    // changes nothing.
		    if(messages.size()==1)
		    {
			    super.setText(messages.get(messageIndex%messages.size()));
		    }
		    else
		    {
			    // A previously scheduled step is removed before a new handler is created, so two
			    // rotations do not run at once.
			    if(handler!=null)
			    {
			        handler.removeCallbacks(scrollRunnable);
			    }
			    handler = new Handler();
			    showText(messages.get(messageIndex%messages.size()));
		        messageIndex++;
			    handler.postDelayed(scrollRunnable,3000L);
		    }
		}
	}
	
    @Override
    public void onAnimationCancel(Animator animation)
    {
    	
    }

    /**
     * The text is swapped while the view is invisible, then slides up from scrollDistance below to
     * its place while fading back in.
     */
    @Override
    public void onAnimationEnd(Animator animation)
    {
    	super.setText(this.pendingText);
    	translationAnimator = ObjectAnimator.ofFloat(this, "translationY", 
		    new float[] { this.scrollDistance, 0 });
	    alphaAnimator = ObjectAnimator.ofFloat(this, "alpha",
		    new float[] { 0, 1 });
	    
	    enterAnimatorSet = new AnimatorSet();

		enterAnimatorSet.play(translationAnimator).with(alphaAnimator);
		enterAnimatorSet.setDuration(500L);
		enterAnimatorSet.start();
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    	
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    	
    }
    
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		this.scrollDistance = 20F;
	}
}
