/*
 * Background loop that keeps the shared connection alive: each cycle, if DataService's activeTime
 * is more than 30 seconds old, it calls checkSocket(0), then sleeps 60 seconds. setLoop(false)
 * ends the loop once the current sleep is over. Any exception, an interrupt during sleep included,
 * is logged and ends the loop.
 */
package com.fennoto.common.market;

import com.fennoto.common.market.service.DataService;

/**
 * description：定时器用于监听socket，以便适时开启socket
 * 
 */
public class TimerUtil implements Runnable
{

  private boolean isLoop = true;

  public void setLoop(boolean isLoop)
  {
    this.isLoop = isLoop;
  }

  @Override
  public void run()
  {
    try
    {
      DataService dataService = DataService.getInstance(0);
      while (isLoop)
      {
        // Example: activeTime set 45 s ago gives 45000 > 30000, so the socket is checked; at 20 s
        // it is left alone.
        if (System.currentTimeMillis() - dataService.activeTime > 30 * 1000)
        {
          dataService.checkSocket(0);
        }

        // 60秒
        Thread.sleep(60 * 1000);
      }
    }
    catch (Exception e)
    {
      System.err.println(this.getClass().getName() + " Exception info :"
          + e.getMessage());
      e.printStackTrace();
    }
  }

}
