/*
 * Sleeps for pager.flipDelay, then sets pager.canFlip. The finally block sets it even if the sleep
 * is interrupted.
 */
package com.box.satrizon.iotshome.widget;

class DelayRunnable implements Runnable
{

	final DragViewPager pager;

	DelayRunnable(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void run()
	{
		if (!pager.canFlip) {
			try {
				Thread.sleep(pager.flipDelay);
			} catch (InterruptedException e) {
				return;
			} finally {
				pager.canFlip = true;
			}

		}
	}
}
