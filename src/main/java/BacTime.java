/*
 * Represents one quarter-hour slot in a BacTimes table, keyed by a sortable hash string. plus adds
 * an amount, and whatever exceeds the per-slot cap spills into the following slots, which the
 * owning BacTimes creates on demand. total counts what was added directly to this slot, value
 * counts what the slot absorbed including spillover, and current is a running level that
 * BacTimes.getTimes fills in.
 */
import java.util.Calendar;
import java.util.Date;

public class BacTime
{
    /**
     * Owner used to look up or create the following slot, so spillover lands in the shared slot
     * objects.
     */
    private BacTimes times;
    private Calendar time;
    private String hash;
    private double value;
    private double total;
    
    private double current;
    
    private boolean eatlock = false;
    private boolean directDontDrive = false;
    
    private BacTime nextTimeObj = null;
    
    public BacTime(BacTimes _times, Calendar _time, String _hash)
    {
        times = _times;
        time = _time;
        hash = _hash;
        value=0D;
        total =0D;
        current=0D;
    }
    
    /**
     * Example: max 2, empty slots, plus(5, 2) puts 2 here, 2 in the next slot and 1 in the third,
     * while total here rises by 5. Eat-locked slots absorb nothing and pass the whole amount on.
     * getNextTimeObj runs after every step, so the slot after the last one filled is also created.
     */
    public void plus(double val, double max)
    {
        total += val;
        double v = val;
        BacTime tobj = this;
        while (v>0){
            v = tobj._plus(v, max);
            tobj = tobj.getNextTimeObj();
        }
    }
    
    // returns not saved value for this
    private double _plus(double val, double max)
    {
        if (hasEatLock()){return val;}
        double nv = value + val;
        if (nv > max)
        {
            value = max;
            return nv - max;
        }
        else
        {
            value=nv;
            return 0D;
        }
    }
    
    /**
     * Copies year to minute, adds 15 minutes in milliseconds so that hour, day and month rollovers
     * come out right, and lets BacTimes round the result and reuse an existing slot. The result is
     * cached after the first call.
     */
    public BacTime getNextTimeObj(){
        if (nextTimeObj==null){
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, time.get(Calendar.YEAR));
            c.set(Calendar.MONTH, time.get(Calendar.MONTH));
            c.set(Calendar.DATE, time.get(Calendar.DATE));
            c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            Date d = new Date();
            d.setTime(c.getTime().getTime() + 15*60*1000);
            c.setTime(d);
            nextTimeObj=times.getTimeObj(c);
        }
        return nextTimeObj;
    }
    
    public boolean contains(String cHash)
    {
        return hash.equals(cHash);
    }
    
    public boolean before(String cHash)
    {
        // Hashes are fixed-width yyyyMMdd_HHmm strings, so string order matches time order for
        // four-digit years.
        return hash.compareTo(cHash) < 0;
    }
    
    public boolean after(String cHash)
    {
        return hash.compareTo(cHash)>0;
    }
    
    // returns diff in full mins
    public int getTimeDiffMins(BacTime t){
        int ret=0;
        try {
            // Absolute difference truncated to whole minutes; any exception, such as a null t,
            // gives 0.
            long diff = Math.abs((t.toLong() - toLong()) / 1000);
            ret = (int)(diff / 60);
        } catch(Exception ee) {
        }
        return ret;
    }
    
    public String getHash()
    {
        return hash;
    }
    
    public double getValue()
    {
        return value;
    }
    
    public long toLong(){
        return time.getTime().getTime();
    }
    
    public Calendar getTime()
    {
        return time;
    }
    
    public double getTotal()
    {
        return total;
    }
    
    public void setCurrent(double v)
    {
        current=v;
    }
    
    public double getCurrent()
    {
        return current;
    }
    
    public boolean isZero()
    {
        // directDontDrive keeps a slot non-zero even after its level has reached zero.
        return getCurrent()<=0D && !directDontDrive;
    }
    
    public double getDiagramValue()
    {
        return getCurrent();
    }
    
    public boolean getDiagramOnlyEatLock(){
        return hasEatLock() && value<=0D;
    }
    
    /**
     * Example: current 35, weight 70, sex 0 gives 35 / (70 * 0.7) = 0.714. Returns -1 when weight
     * is not positive, and prints the calculation to standard output.
     */
    public double getBacLevel(){
        double ret = -1D;
        try {
            if (BacSettings.profile_weight_kg>0){
                double multiply = BacSettings.profile_sex==0 ? 0.7D : 0.6D;
                ret = getCurrent()/(BacSettings.profile_weight_kg*multiply);
                System.out.println(""+getCurrent()+"/("+BacSettings.profile_weight_kg+"*"+multiply+") = "+ret);
            }
        } catch (Exception ee){}
        return ret;
    }
    
    public boolean hasEatLock(){
        return eatlock;
    }
    
    public void setEatLock(boolean b){
        eatlock=b;
    }
    
    public void setDirectDontDrive(boolean b){
        directDontDrive=b;
    }
}
