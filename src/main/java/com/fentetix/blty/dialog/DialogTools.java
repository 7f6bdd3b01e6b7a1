/*
 * Builds and shows AlertDialogs for picking one item, an age range, a height range, a birth date,
 * a province and city, free text, plain messages and a login prompt. Results leave the dialogs in
 * two ways: instance methods post a Message to the caller's Handler, with the values in arg1, arg2
 * or a Bundle and the request in what, while static methods call a DialogTools_Expand callback.
 * While a dialog is open, the current choices live in static fields that the button listeners read
 * when 确定 is pressed. Because those fields are static, they are shared by every dialog of the same
 * kind, and opening another dialog resets them. Every cancel button only dismisses its dialog.
 */
package com.fentetix.blty.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fentetix.blty.R;
import com.fentetix.blty.spinnerdata.CityAndWork;

public class DialogTools {

	/**
	 * Checked row of the open single-choice dialog. It starts at the caller's index, each tap
	 * updates it, and 确定 reads it.
	 */
	private static int mIndex;
	
/**
 * Items come from an array resource id. On 确定 the Handler gets arg1 set to the checked row; that
 * row stays at the passed index if the user taps nothing, so a caller passing -1 receives -1.
 */
public void showItemDialog(Context context,String title,int arrays,int index,
			final Handler handler,final int what){
		mIndex=index;
		new AlertDialog.Builder(context).setTitle(title)
		.setSingleChoiceItems(arrays, index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mIndex = which;
				
				}
			}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Message msg=new Message();
					msg.what=what;
					msg.arg1=mIndex;
					handler.sendMessage(msg);
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
		
	}
/**
 * Same flow as the resource version but with a String array; the null negative listener makes 取消
 * just dismiss.
 */
public void showItemDialog(Context context,String title,final String[] arrays,int index,
		final Handler handler,final int what){
	mIndex=index;
	new AlertDialog.Builder(context).setTitle(title)
	.setSingleChoiceItems(arrays, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mIndex = which;
			
			}
		}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message msg=new Message();
				msg.what=what;
				msg.arg1=mIndex;
				handler.sendMessage(msg);
				
			}
		}).setNegativeButton("取消",null).create().show();
	
}
/**
 * Static variant that writes the chosen string into tv and reports {key, row} to expand; either
 * target may be null and is then skipped.
 */
public static void showItemDialog(Context context,int title,final String[] arrays,int index,
		final TextView tv,final DialogTools_Expand<Integer> expand,final int key){
	mIndex=index;
	new AlertDialog.Builder(context).setTitle(title)
	.setSingleChoiceItems(arrays, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mIndex = which;
			
			}
		}).setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A negative row means nothing is checked (the caller passed -1 and there was no
				// tap), so nothing is reported; the guard also keeps arrays[mIndex] in range.
				if(mIndex>=0){
				if(tv!=null)
					tv.setText(arrays[mIndex]);
				if(expand!=null)
					expand.result(new Integer[]{key,mIndex});
				}
				
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	
}
	/**
	 * Range ends shared by the age and height dialogs. They hold ages or heights in the Handler
	 * variants and spinner positions in the static ones.
	 */
	private static int min, max;
	/**
	 * indexMin and indexMax are ages, and a spinner position is the age minus 18, so ages 25 and
	 * 40 select positions 7 and 22. On 确定, arg1 and arg2 carry the ages.
	 */
	public void showAgeDialog(final Context context,int indexMin,int indexMax,
			final Handler handler,final int what){
		min=indexMin;max=indexMax;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_age, null);
		Spinner  spinner_Min=(Spinner)view.findViewById(R.id.spinner_ageMin);
		final Spinner spinner_Max=(Spinner)view.findViewById(R.id.spinner_ageMax);
		spinner_Min.setSelection(indexMin-18);
		spinner_Max.setSelection(indexMax-18);
		spinner_Min.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				min=position+18;
				// If the new minimum passes the maximum, e.g. min 45 against max 40, the maximum
				// spinner is moved to position 81, which maps to 99, and a toast reports the
				// error.
				if(max<min){
					spinner_Max.setSelection(81);
					max=99;
					Toast.makeText(context, "年龄输入错误！", Toast.LENGTH_LONG).show();
				}
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_Max.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				max=position+18;
				// A maximum lowered below the minimum is corrected the same way, by resetting the
				// maximum to 99 rather than moving the minimum.
				if(max<min){
					spinner_Max.setSelection(81);
					max=99;
					Toast.makeText(context, "年龄输入错误！", Toast.LENGTH_LONG).show();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new AlertDialog.Builder(context).setTitle("年龄范围").setView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message msg=new Message();
				msg.what=what;
				msg.arg1=min;
				msg.arg2=max;
				handler.sendMessage(msg);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		
	}
	// Here min and max are spinner positions; position 0 means no limit
	public static void showAgeDialog(Context context,int indexMin,int indexMax,
			final DialogTools_Expand<Integer> expand){
		// Ages become positions by subtracting 17, so age 25 is position 8, and any age of 17 or
		// less maps to position 0.
		min=indexMin-17>0?indexMin-17:0;max=indexMax-17>0?indexMax-17:0;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_age, null);
		final Spinner  spinner_Min=(Spinner)view.findViewById(R.id.spinner_ageMin);
		final Spinner spinner_Max=(Spinner)view.findViewById(R.id.spinner_ageMax);
		spinner_Min.setSelection(min);
		spinner_Max.setSelection(max);
		spinner_Min.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				min=position;
				// A minimum above a set maximum clears the maximum to 0 instead of rejecting it;
				// e.g. max position 5 and a new min of 8 gives max 0.
				if(max>0&&max<min){
					max=0;
					spinner_Max.setSelection(max);
				}
				
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_Max.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				max=position;
				// In the same way, a set maximum below the minimum clears the minimum to 0.
				if(max>0&&max<min){
					min=0;
					spinner_Min.setSelection(min);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new AlertDialog.Builder(context).setTitle("年龄范围").setView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The callback receives positions, not ages; inverting the mapping above, a
				// nonzero position p stands for age p plus 17.
				if(expand!=null)
					expand.result(new Integer[]{min,max});
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		
	}
	/**
	 * Heights map to positions by subtracting 129, so 160 is position 31; on 确定, arg1 and arg2
	 * carry heights rather than positions.
	 */
	public void showHeightDialog(Context context,int indexMin,int indexMax,
			final Handler handler,final int what){
		min=indexMin;max=indexMax;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_height, null);
		final Spinner  spinner_Min=(Spinner)view.findViewById(R.id.spinner_heightMin);
		final Spinner spinner_Max=(Spinner)view.findViewById(R.id.spinner_heightMax);
		spinner_Max.setSelection(indexMax-129);
		spinner_Min.setSelection(indexMin-129);
		spinner_Max.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				max=position+129;
				// Position 0 skips the check. Otherwise a maximum below the minimum moves the
				// minimum spinner to row 0 and stores min as 0.
				if(position>0&&max<min){
					spinner_Min.setSelection(0);
					min=0;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_Min.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				min=position+129;
				// Mirror of the maximum listener: a minimum above the maximum resets the maximum
				// side to row 0 and stores max as 0.
				if(position>0&&max<min){
					spinner_Max.setSelection(0);
					max=0;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new AlertDialog.Builder(context).setTitle("身高要求").setView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message msg=new Message();
				msg.what=what;
				msg.arg1=min;
				msg.arg2=max;
				handler.sendMessage(msg);
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		
	}
	public static void showHeightDialog(Context context,int indexMin,int indexMax,
			final DialogTools_Expand<Integer> expand){
		// Same clamped mapping as the static age dialog, but with offset 129: height 175 is
		// position 46, and heights of 129 or less give 0.
		min=indexMin-129>0?indexMin-129:0;max=indexMax-129>0?indexMax-129:0;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_height, null);
		final Spinner  spinner_Min=(Spinner)view.findViewById(R.id.spinner_heightMin);
		final Spinner spinner_Max=(Spinner)view.findViewById(R.id.spinner_heightMax);
		spinner_Min.setSelection(min);
		spinner_Max.setSelection(max);
		spinner_Min.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				min=position;
				// Same clearing rule as the static age dialog: the side not being changed is reset
				// to 0 when the two cross.
				if(max>0&&max<min){
					max=0;
					spinner_Max.setSelection(max);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_Max.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				max=position;
				if(max>0&&max<min){
					min=0;
					spinner_Min.setSelection(min);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		new AlertDialog.Builder(context).setTitle("身高要求").setView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// As with age, the callback gets positions; a nonzero p means height p plus 129.
				if(expand!=null)
					expand.result(new Integer[]{min,max});
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		
	}
	
	/**
	 * month and day are 1-based. DatePickerDialog takes a 0-based month, hence month - 1 below,
	 * and the result adds 1 back, so a March pick arrives as {1990, 3, 15}.
	 */
	public static void showDateDialog(final Context context
			,final DialogTools_Expand<Integer> expand,int year,int month,int day){
		new DatePickerDialog(context, new OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// A year after 1995 or before 1950 only raises a toast, and the callback is not
				// called.
				if (year > 1995 || year < 1950) {
					Toast.makeText(context, "年份范围只能在1950-1995!", Toast.LENGTH_SHORT)
							.show();
				} else {
					expand.result(new Integer[]{year,monthOfYear+1,dayOfMonth});
				}
			}
		}, year, month - 1, day).show();
		
	}
	/**
	 * True until the city spinner sends its first selection event after the dialog opens.
	 */
	private static boolean isInit;
	private static ArrayAdapter<String> adapter,adapter2;
	/**
	 * Province and city rows shared with the listeners and read on 确定. Being static, they keep the
	 * previous dialog's values when defaultCod is null or matches no province.
	 */
	private static int proviceIndex,cityIndex;
	/**
	 * Shows province and city spinners and, on 确定, hands back {province name, province code, city
	 * name, city code} through expand.
	 */
	public static void showCityDialog(final Context context,int title,String defaultCod,final DialogTools_Expand<String> expand){
		isInit=true;
		final CityAndWork caw=new CityAndWork();
		final String provinceNum[]=caw.getProvinceNum();
		if(defaultCod!=null){
			// The province code is the city code with its last three characters replaced by 000,
			// e.g. 123456 becomes 123000. defaultCod needs at least three characters, or
			// subSequence throws.
			String province=defaultCod.subSequence(0, defaultCod.length()-3)+"000";
			for(int i=0;i<provinceNum.length;i++){
				if(provinceNum[i].equalsIgnoreCase(province)){
					proviceIndex=i;
					cityIndex=0;
					// cityIndex is set only if the code is found in that province's list.
					// Otherwise it falls back to 0.
					String[] tempCityNum=new CityAndWork().getPandcNum()[i];
					for(int city=0;city<tempCityNum.length;city++)
						if(tempCityNum[city].equalsIgnoreCase(defaultCod))
							cityIndex=city;
				}
			}
		}

		// Both spinners are created in code and added to the container inflated from empty_layout.
		View view=LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
		LinearLayout empty_layout=(LinearLayout)view.findViewById(R.id.empty_layout);
		final Spinner spinner_province=new Spinner(context),spinner_city=new Spinner(context);
		final OnItemSelectedListener selectListener2=new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// The first selection after opening restores the default city
				if(isInit){
					isInit=false;
				// Installing a new adapter moves the city spinner back to its first row. The first
				// event after opening ignores that row and selects the default cityIndex instead.
				spinner_city.setSelection(cityIndex);
				}else{
					// Later events, including the return to row 0 after the user switches
					// province, record the current city row.
					cityIndex=spinner_city.getSelectedItemPosition();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		OnItemSelectedListener selectListener=new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				// Each province change rebuilds the city adapter from that province's names and
				// reinstalls selectListener2.
				proviceIndex=spinner_province.getSelectedItemPosition();
				adapter2=new ArrayAdapter<String>(context,
	    				android.R.layout.simple_spinner_item,
	    				caw.getPandc()[proviceIndex]);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_city.setAdapter(adapter2);
				spinner_city.setOnItemSelectedListener(selectListener2);
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		adapter = new ArrayAdapter<String>(context,
    				android.R.layout.simple_spinner_item,
    				caw.getProvince());
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner_province.setOnItemSelectedListener(selectListener);
    		spinner_province.setAdapter(adapter);
 
    		// Preselects the default province. The province event that follows loads its cities,
    		// and the first city event then applies cityIndex.
    		spinner_province.setSelection(proviceIndex);
    		spinner_city.setSelection(cityIndex);
    		empty_layout.addView(spinner_province);
    		empty_layout.addView(spinner_city);
		new AlertDialog.Builder(context).setTitle(title).setView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Result order is province name, province code, city name, city code, all taken at
				// the current rows.
				expand.result(new String[]{caw.getProvince()[proviceIndex]
					,caw.getProvinceNum()[proviceIndex]
					,caw.getPandc()[proviceIndex][cityIndex]
					,caw.getPandcNum()[proviceIndex][cityIndex]});
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		
	}
		
	/**
	 * On 确定 the typed text, which may be empty, goes to the Handler in the Message's Bundle under
	 * key, with what naming the request.
	 */
	public void showEditDialog(Context context,String title,final 
			Handler handler,final int what,final String key){
		final EditText view=new EditText(context);
		
		 new AlertDialog.Builder(context).setTitle(title).setView(view)
		 .setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Message msg=new Message();
					msg.what=what;
					Bundle bundle=new Bundle();
					bundle.putString(key, view.getText().toString());
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			})
			.setNegativeButton("取消", null).create().show();
	}
	public static void showMessgeDialog(Context context,String title,
			String msg){
		// A null title builds the dialog without setTitle; otherwise the same message dialog gets
		// a title. In both, 确定 only dismisses.
		if(title==null)
		 new AlertDialog.Builder(context)
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
		else
			new AlertDialog.Builder(context).setTitle(title)
			.setMessage(msg)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
	}
	/**
	 * The login button has no listener and only dismisses; the exit button dismisses and calls
	 * dialogBreak.
	 */
	public static void showLoginDialog(Context context,String title,String loginButton,String exitButton
			,String loginContent,final DialogCallbackInterface dialogInterface){
		 new AlertDialog.Builder(context).setTitle(title)
         .setMessage(loginContent)
         .setPositiveButton(loginButton, null)
         .setNegativeButton(exitButton, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            	 dialogInterface.dialogBreak();
             }
         })
         .show();
	}
}
