package com.fentetix.blty.spinnerdata;

import java.util.ArrayList;

/**
 * Lookup between occupation codes and occupation names, kept as two parallel arrays like GetCity.
 * Built from CityAndWork's tables: occupation j of category i has the code i * 100 + j (e.g. 1203),
 * and a category itself has its code from CityAndWork's workNum (e.g. 1200).
 */
public class GetWork
{
    public static final String[] workNum;

    public static final String[] workName;

    static
    {
        CityAndWork city = new CityAndWork();
        String[][] work = city.getWork();
        String[] categoryNum = city.getWorkNum();
        ArrayList<String> nums = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < work.length; i++)
        {
            for (int j = 0; j < work[i].length; j++)
            {
                // Entry 0 of each category is the category itself with its code from categoryNum;
                // the others get i * 100 + j, so category 0 gives "1", "2" with no padding.
                nums.add(j == 0 ? categoryNum[i] : String.valueOf(i * 100 + j));
                names.add(work[i][j]);
            }
        }
        // Both arrays have the same length, and index k of one names the entry at index k of the
        // other.
        workNum = nums.toArray(new String[0]);
        workName = names.toArray(new String[0]);
    }
}
