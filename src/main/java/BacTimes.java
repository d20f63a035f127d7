/*
 * Keeps a table of quarter-hour BacTime slots keyed by yyyyMMdd_HHmm strings and creates slots
 * when they are first requested. getTimes returns the slots sorted and derives each slot's current
 * level from the previous slot. trim and getNextZeroFromHash call getTimes first, so current is
 * always recomputed before they read it. The per-quarter figure comes from the static value in
 * BacSettings.
 */
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BacTimes
{
    /**
     * Maps each hash string to its single BacTime.
     */
    private Hashtable times = new Hashtable();
    
    public void clear(){times.clear();}

    public double getDegradedGrammsPerQuarter()
    {
        double ret = 2.0D;
        try
        {
            if (BacSettings.degradedGrammsPerQrt>0){ret=BacSettings.degradedGrammsPerQrt;}
        }catch(Exception ee){}
        return ret;
    }
    
    /**
     * Looks up the rounded hash; on a miss, builds a calendar at the start of that quarter with
     * seconds set to 0. Example: 10:37 gives hash ending _1030 and a slot at 10:30:00.
     */
    public BacTime getTimeObj(Calendar c)
    {
        String hash = getTimeObjHash(c);
        Object o = times.get(hash);
        if (o==null)
        {
            Calendar c2 = Calendar.getInstance();
            c2.set(Calendar.YEAR, c.get(Calendar.YEAR));
            c2.set(Calendar.MONTH, c.get(Calendar.MONTH));
            c2.set(Calendar.DATE, c.get(Calendar.DATE));
            c2.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
            int quarter = c.get(Calendar.MINUTE)/15;
            switch (quarter){
                case 0:{
                    c2.set(Calendar.MINUTE, 0);
                    break;
                }
                case 1:{
                    c2.set(Calendar.MINUTE, 15);
                    break;
                }
                case 2:{
                    c2.set(Calendar.MINUTE, 30);
                    break;
                }
                default:{
                    c2.set(Calendar.MINUTE, 45);
                    break;
                }
            }
            
            c2.set(Calendar.SECOND, 0);
            BacTime t = new BacTime(this, c2, hash);
            times.put(hash, t);
            return t;
        }
        else
        {
            return (BacTime)o;
        }
    }
    
    public boolean hasTimeObj(Calendar c)
    {
        String hash = getTimeObjHash(c);
        Object o = times.get(hash);
        return (o!=null);
    }
    
    public boolean hasTimeObj(String hash)
    {
        Object o = times.get(hash);
        return (o!=null);
    }
    
    /**
     * MONTH is zero-based, hence the +1. Example: month index 2, day 7, hour 9, minute 47 gives
     * "…0307_0945".
     */
    public String getTimeObjHash(Calendar c)
    {
        String s = ""+c.get(Calendar.YEAR)
            + getDigits2(c.get(Calendar.MONTH)+1)
            + getDigits2(c.get(Calendar.DATE))
            + "_"
            + getDigits2(c.get(Calendar.HOUR_OF_DAY));
        
        int quarter = c.get(Calendar.MINUTE)/15;
        switch (quarter){
            case 0:{
                s = s + "00";
                break;
            }
            case 1:{
                s = s + "15";
                break;
            }
            case 2:{
                s = s + "30";
                break;
            }
            default:{
                s = s + "45";
                break;
            }
        }
        return s;
    }

    private String getDigits2(int i)
    {
        return (i<10 ? "0"+i : ""+i);
    }

    /**
     * Copies the slots out, sorts them ascending by hash with a pairwise exchange sort, then sets
     * current = previous current − previous value + own total. Example: totals 5,0,0 with values
     * 2,2,1 give currents 5, 3, 1. If an exception occurs, whatever ret holds at that point is
     * returned.
     */
    public BacTime[] getTimes()
    {
        BacTime[] ret = new BacTime[0];
        try
        {
            Vector v = new Vector();
            Enumeration en = times.elements();
            while (en.hasMoreElements())
            {
                
                v.addElement(en.nextElement());
            }
            ret = new BacTime[v.size()];
            for (int i = 0; i < v.size(); i++) {
                ret[i] = (BacTime)v.elementAt(i);
            }
            for (int i = 0; i < ret.length-1; i++)
            {
                for (int j = i; j < ret.length; j++)
                {
                    if (ret[i].getHash().compareTo(ret[j].getHash())>0){
                        BacTime t = ret[i];
                        ret[i] = ret[j];
                        ret[j] = t;
                    }
                }
            }

            for (int i = 0; i < ret.length; i++)
            {
                if (i==0){
                    ret[i].setCurrent(ret[i].getTotal());
                } else {
                    BacTime prev = ret[i-1];
                    ret[i].setCurrent(prev.getCurrent() - prev.getValue() + ret[i].getTotal());
                }
            }
        }catch(Exception ee){}
        return ret;
    }
    
    public void print()
    {
        BacTime[] ts = getTimes();
        for(int i=0;i<ts.length;i++)
        {
            String eatlock = "";
            if (ts[i].hasEatLock()){eatlock="; eatlock";}
            System.out.println(ts[i].getHash()+": total "+ts[i].getTotal()+"; value "+ts[i].getValue()+"; current "+ts[i].getCurrent()+eatlock);
        }
    }
    
    /**
     * Walks from newest to oldest. Slots in the current quarter or later are always kept. Among
     * earlier slots, the first one with current at or below zero, or the first one more than 30
     * minutes before the next later slot, starts removal, and that slot and every older one are
     * deleted.
     */
    public void trim()
    {
        try
        {
            BacTime[] ts= getTimes();
            String now = getTimeObjHash(Calendar.getInstance());
            boolean before = false;
            boolean zero = false;
            for (int i = ts.length-1; i >= 0; i--)
            {
                if (!before){before=ts[i].before(now);}
                if (before && !zero){zero=ts[i].getCurrent()<=0D;}
                if (before&&!zero && i<(ts.length-1))
                {
                    int diff = ts[i].getTimeDiffMins(ts[i+1]);
                    if (diff>30){zero=true;}
                }
                if (before && zero){times.remove(ts[i].getHash());}
            }
        }catch(Exception ee){}
    }
    
    /**
     * Starting at the slot whose hash equals cHash, returns the first slot whose isZero holds. If
     * the hash is absent or no slot qualifies, returns the slot after the last one, creating it if
     * needed. An empty table throws and yields null.
     */
    public BacTime getNextZeroFromHash(String cHash)
    {
        try
        {
            BacTime[] ts = getTimes();
            boolean reach = false;
            for(int i=0;i<ts.length;i++)
            {
                if (!reach){reach = ts[i].getHash().equals(cHash);}
                if (reach && ts[i].isZero()){return ts[i];}
            }
            return ts[ts.length-1].getNextTimeObj();
        }catch(Exception ee){return null;}
    }
    
    /**
     * True when no slot lies in a quarter later than now; the current quarter does not count, and
     * an empty table gives true.
     */
    public boolean canReset(){
        boolean ret = false;
        try
        {
            String hashNow = getTimeObjHash(Calendar.getInstance());
            boolean hasAfter = false;
            Enumeration en = times.elements();
            while(en.hasMoreElements())
            {
                BacTime t = (BacTime)en.nextElement();
                if (t.after(hashNow)){hasAfter=true;}
            }
            ret = !hasAfter;
        }catch(Exception ee){}
        return ret;
    }
}
