/*
 * Holds the profile and option values, loads them once from a single record in a record store when
 * constructed, and saves them back as one serialized record. read and write handle the same fields
 * in the same fixed order, so the two lists must change together. recalc turns weight or height
 * into the static per-quarter figure. BacTimes and BacTime read that figure, along with the static
 * weight and sex, directly without an instance. Each *_arr table lists selectable numbers, and
 * each working field starts from its matching *_defidx number.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class BacSettings
{
    /**
     * read, write and delete all use this name, so changing it leaves any previously saved record
     * behind under the old name.
     */
    public String RSNAME_SETTINGS = "DodSettings";
    /**
     * Set only by checkFirstRun; true when no record store at all was listed at construction.
     */
    public boolean firstRun = false;

    /**
     * Written first in every record and overwritten by read; nothing in this class branches on it.
     */
    private int version = 1;
    public String versionStr = "1.0";

    public static final double thousands_const = 1.5D;
    /**
     * Static so other classes can read it without an instance; -1 means not set, and
     * BacTime.getBacLevel returns -1 while this is not positive.
     */
    public static int profile_weight_kg = -1;
    public String profile_weight_str = null;
    public int profile_weight_idx = 0;
    public int profile_height_cm = -1;
    public String profile_height_str = null;
    public int profile_height_idx = 0;
    /**
     * Stays -1 when recalc derives a non-positive amount, and BacTimes then uses 2.0 per quarter
     * instead.
     */
    public static double degradedGrammsPerQrt = -1.0D;
    /**
     * 0 selects the 0.7 factor in BacTime.getBacLevel; any other value selects 0.6.
     */
    public static int profile_sex = 0;

    public int[] advanced_loss_arr = {
                0
              , 5
              , 10
              , 15 };

    public int advanced_loss_defidx = 0; 
    public int advanced_loss = advanced_loss_defidx;
    
    public int[] advanced_imbibition_arr0 = {
        0
      , 15
      , 30
      , 45
      , 60
      , 75
      , 90
      , 105
      , 120 };
    public int[] advanced_imbibition_arr1 = {
        0
      , 15
      , 30
      , 45
      , 60
      , 75
      , 90
      , 105
      , 120 };
    public int[] advanced_imbibition_arr2 = {
        0
      , 30
      , 60
      , 90
      , 120
      , 150
      , 180 };
    
    public int advanced_imbibition_defidx0 = 2; 
    public int advanced_imbibition_defidx1 = 4; 
    public int advanced_imbibition_defidx2 = 3; 
    public int advanced_imbibition0 = advanced_imbibition_defidx0;
    public int advanced_imbibition1 = advanced_imbibition_defidx1;
    public int advanced_imbibition2 = advanced_imbibition_defidx2;
    
    public int[] advanced_hangover_arr = {
        0
      , 50
      , 100
      , 150
      , 200
      , 250 };
    
    public int advanced_hangover_defidx = 0; 
    public int advanced_hangover = advanced_hangover_defidx;
    
    /**
     * The double and its string form are stored as separate fields, and nothing here keeps them in
     * step.
     */
    public double advanced_allowable_thousandth_def = 0.0D;
    public double advanced_allowable_thousandth = advanced_allowable_thousandth_def;
    public String advanced_allowable_thousandth_str = "0.0";
    
    /**
     * 0 makes recalc use weight; any other value makes it use height minus 100.
     */
    public int advanced_imbibitionbase_def = 1;
    public int advanced_imbibitionbase = advanced_imbibitionbase_def;
    
    public int other_quickchoicecnt_def = 3;
    public int other_quickchoicecnt = other_quickchoicecnt_def;
        
    public int[] other_drinkAutoDeleteAfterDays_arr = {
        1
      , 2
      , 3
      , 7
      , 14
      , 30 };
        
    public int other_drinkAutoDeleteAfterDays_defidx = 3;
    public int other_drinkAutoDeleteAfterDays_idx = other_drinkAutoDeleteAfterDays_defidx;
    
    public String[] getArrayText(int[] values, String prefix, String postfix){
        return getArrayText(values, prefix, postfix, null);
    }

    /**
     * Builds one label per value as prefix + value + postfix, except that a non-null firstLabel
     * replaces element 0. Example: {0,5,10} with prefix "", postfix "%" and firstLabel "none"
     * gives {"none","5%","10%"}; an empty array gives an empty result.
     */
    public String[] getArrayText(int[] values, String prefix, String postfix, String firstLabel){
        String[] ret = new String[values.length];
        for(int i=0;i<values.length;i++){
            if (i==0 && firstLabel!=null){
                ret[i] = firstLabel;
            } else {
                ret[i]=prefix+values[i]+postfix;
            }
        }
        return ret;
    }
    
    /**
     * Returns an image array of the requested length in which every entry is null.
     */
    public Image[] getArrayImageNull(int length){
        Image[] ret = new Image[length];
        for(int i=0;i<length;i++){
            ret[i]=null;
        }
        return ret;
    }
    
    /**
     * checkFirstRun must run before read, because read opens the settings store with create set to
     * true and would make the store list non-empty.
     */
    public BacSettings()
    {
        checkFirstRun();
        read();
    }
    
    
    private void checkFirstRun(){
        String[] dbs = null;
        // A failed listing leaves dbs null, which also counts as a first run.
        try{dbs = RecordStore.listRecordStores();}catch(Exception ee){}
        if (dbs==null || dbs.length==0){
            firstRun = true;
        }
    }
    
    private void read()
    {
        byte[] rec = null;
        try
        {
            RecordStore rs = RecordStore.openRecordStore(RSNAME_SETTINGS, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            // Only the last record the enumeration returns is kept; write deletes the whole store
            // before adding, so normally there is exactly one.
            while(re.hasNextElement()){rec=re.nextRecord();}
            rs.closeRecordStore();
        }
        catch(Exception ee){}
        
        if (rec!=null)
        {
            try
            {
                ByteArrayInputStream ba = new ByteArrayInputStream(rec);
                DataInputStream in = new DataInputStream(ba);
                // A shorter record throws partway through; this catch stops reading there, so
                // earlier fields hold stored values and later ones keep their defaults.
                try
                {
                    version = in.readInt();
                    profile_weight_kg = in.readInt();
                    profile_weight_str = in.readUTF();
                    profile_weight_idx = in.readInt();
                    profile_height_cm = in.readInt();
                    profile_height_str = in.readUTF();
                    profile_height_idx = in.readInt();
                    profile_sex = in.readInt();
                    advanced_loss = in.readInt();
                    advanced_imbibition0 = in.readInt();
                    advanced_imbibition1 = in.readInt();
                    advanced_imbibition2 = in.readInt();
                    advanced_hangover   = in.readInt();
                    advanced_allowable_thousandth = in.readDouble();
                    advanced_allowable_thousandth_str = in.readUTF();
                    advanced_imbibitionbase = in.readInt();
                    other_quickchoicecnt = in.readInt();
                    other_drinkAutoDeleteAfterDays_idx = in.readInt();
                }
                catch(Exception ee){}
                ba.close();
                in.close();
            }
            catch(Exception ee){}
        }
        // Runs even when no record was found, so the static figure always reflects the current
        // field values.
        recalc();
    }
    
    /**
     * Example: base setting 1, height 180 gives 80 * 2.5 / 100 = 2.0; base setting 0 with weight
     * 72 gives 1.8. An unset height gives -101 and falls back to weight; if weight is also -1, d
     * is negative and the figure stays -1.
     */
    public void recalc()
    {
        try
        {
            degradedGrammsPerQrt = -1.0D;
            int base;
            if (advanced_imbibitionbase==0){
                base = profile_weight_kg;
            } else {
                base = profile_height_cm-100;
                if (base<0){base=profile_weight_kg;}
            }
            double d = (double)(base) * 2.5D/100D;
            if (d>0){degradedGrammsPerQrt = d;}
        }catch(Exception ee){}
    }

    public void write()
    {
        // recalc first, so the static figure matches what is saved; then the store is deleted and
        // recreated so it holds one record.
        recalc();
        delete();
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(RSNAME_SETTINGS, true);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bao);
            out.writeInt(version);
            out.writeInt(profile_weight_kg);
            // The string fields must be non-null, because writeUTF throws on null and the catch
            // then leaves the store empty, since it was already deleted.
            out.writeUTF(profile_weight_str);
            out.writeInt(profile_weight_idx);
            out.writeInt(profile_height_cm);
            out.writeUTF(profile_height_str);
            out.writeInt(profile_height_idx);
            out.writeInt(profile_sex);
            out.writeInt(advanced_loss);
            out.writeInt(advanced_imbibition0);
            out.writeInt(advanced_imbibition1);
            out.writeInt(advanced_imbibition2);
            out.writeInt(advanced_hangover);
            out.writeDouble(advanced_allowable_thousandth);
            out.writeUTF(advanced_allowable_thousandth_str);
            out.writeInt(advanced_imbibitionbase);
            out.writeInt(other_quickchoicecnt);
            out.writeInt(other_drinkAutoDeleteAfterDays_idx);
            byte[] bytes = bao.toByteArray();
            rs.addRecord(bytes, 0, bytes.length);
            bao.close();
            out.close();
        }
        catch (Exception ee){}
        // rs is null if opening failed; the catch covers that case as well.
        try{rs.closeRecordStore();}catch(Exception ee){}
    }
    
    public void delete()
    {
        try
        {
            // Removes the whole store; the exception for a missing store is ignored.
            RecordStore.deleteRecordStore(RSNAME_SETTINGS);
        }
        catch(Exception ee){}
    }
}
