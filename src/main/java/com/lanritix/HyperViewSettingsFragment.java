/*
 * Shows and edits the hyper view size and position. onCreate loads the prefs, onCreateView copies
 * the saved values into the radio groups and the size and position fields before attaching
 * listeners, and the listeners call updateHyperViewImage so the preview follows each change.
 * onPause compares the checked buttons with the stored values, commits only the differences, and
 * sends a local broadcast when anything was written. closeSettings removes the fragment and either
 * finishes the activity or pops the back stack.
 */
package com.lanritix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

/**
 * Settings screen for hyper view size (0 small, 1 medium, 2 large) and position (0 center, 1
 * bottom, 2 auto). Radio changes update the preview at once. They are written to prefs only in
 * onPause().
 */
public class HyperViewSettingsFragment extends Fragment
{
   private RadioGroup sizeGroup;
   private RadioGroup positionGroup;
   private ImageButton backButton;
   private ImageView hyperViewImage;
   /**
    * Name of the still preview drawable. It keeps its previous value when size matches no case in
    * updateHyperViewImage.
    */
   private String imageName;
   /**
    * Resource id looked up at run time from imageName, not a compile-time constant.
    */
   private int imageResId;
   /**
    * Set in onCreate and read by onCreateView and onPause, so it must be assigned before either
    * runs.
    */
   private SharedPreferences prefs;
   /**
    * Set by any pref write in onPause(). It gates the settings-changed broadcast.
    */
   private boolean changed = false;
   /**
    * Preview position written by onCreateView and HyperViewPositionListener and read by
    * updateHyperViewImage. onPause saves from the radio group, not from this field.
    */
   int position;
   /**
    * Preview size, handled the same way as position: set from prefs or HyperViewSizeListener,
    * drawn by updateHyperViewImage, and saved from the radio group.
    */
   int size;   
   
   /**
    * Fragments need a public no-argument constructor so the framework can recreate them.
    */
   public HyperViewSettingsFragment()
   {
   }

   @Override
   public final android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState)
   {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       View view = layoutinflater.inflate(LayoutIds.settings_hyperview, viewgroup, false);
       backButton = (ImageButton)view.findViewById(ResourceIds.imageButtonHvBack );
       backButton.setOnClickListener(new HyperViewBackListener(this) );
       sizeGroup = (RadioGroup)view.findViewById(ResourceIds.radioGroupHVSettingsSize);
       // Both groups get their saved button checked before their listeners are attached, so these
       // setup check() calls do not trigger a redraw.
       positionGroup = (RadioGroup)view.findViewById(ResourceIds.radioGroupHVSettingsPosition);
       // prefs is assigned in onCreate(Bundle) and read below without a null check.
       hyperViewImage = (ImageView)view.findViewById(ResourceIds.iv_HVSettings);
    // SIZE
       
       if( prefs.getInt("hyper_size", 1) == 0)
       {
           // A stored size other than 0, 1 or 2 matches none of these blocks, which leaves no size
           // button checked and size at its default of 0.
           sizeGroup.check( ResourceIds.radioButtonHVSettingsSizeSmall );
           size=0;
       }
       // Each block reads the pref again. The default of 1 makes medium the selection when nothing
       // is stored.
       if( prefs.getInt("hyper_size", 1) == 1)
       {
           sizeGroup.check( ResourceIds.radioButtonHVSettingsSizeMedium );
           size=1;
       }
       if( prefs.getInt("hyper_size", 1) == 2)
       {
           sizeGroup.check( ResourceIds.radioButtonHVSettingsSizeLarge );
           size=2;
       }
       
    // POSITION
       
       if( prefs.getInt("hyper_y", 0) == 2 )
       {
           positionGroup.check( ResourceIds.radioButtonHVSettingsPositionAuto );
           position=2;
       }
       // With no stored hyper_y, the default of 0 selects center. The three tests are exclusive,
       // so their order makes no difference.
       if( prefs.getInt("hyper_y", 0) == 0 )
       {
           positionGroup.check( ResourceIds.radioButtonHVSettingsPositionCenter );
           position=0;
       }
       if( prefs.getInt("hyper_y", 0) == 1 )
       {
           positionGroup.check( ResourceIds.radioButtonHVSettingsPositionBottom );
           position = 1;
       }
      
       sizeGroup.setOnCheckedChangeListener(new HyperViewSizeListener(this) );
       positionGroup.setOnCheckedChangeListener(new HyperViewPositionListener(this) );
       
       // Called once by hand, since no listener fired while the saved buttons were being checked.
       updateHyperViewImage();
       
       return view;
   }

   /**
    * Maps position and size to a drawable named hv_<size>_<position> and shows it as a still
    * image. For auto it builds a looping two-frame animation instead. Example: size 2 and position
    * 1 give hv_large_bottom; size 0 and position 2 give the animation of hv_small_bottom and
    * hv_small_center.
    */
   final void updateHyperViewImage()
   {
	   boolean flag = false;
	   Resources res = getResources();      
	   String pkgName = getActivity().getPackageName();
	   
	   // flag: position "auto" alternates bottom and center frames
	   switch(position)
	   {
	       case 1: // '\001'
	           switch(size)
	           {
	               case 0: // '\0'
	            	   imageName ="hv_small_bottom";
	                   break;

	               case 1: // '\001'
	            	   imageName ="hv_medium_bottom";
	                   break;

	               case 2: // '\002'
	            	   imageName ="hv_large_bottom";
	                   break;
	           }

	           flag = false;
	           break;

	       // An unknown position takes the still-image path with whatever name imageName already
	       // holds.
	       default:
	    	    flag = false;
	           break;

	       case 0: // '\0'
	           switch(size)
	           {
	               case 0: // '\0'
	            	   imageName ="hv_small_center";
	                   break;

	               case 1: // '\001'
	            	   imageName ="hv_medium_center";
	                   break;

	               case 2: // '\002'
	            	   imageName ="hv_large_center";
	                   break;
	           }
	           flag = false;
	           break;

	       // Auto skips the name lookup, because the animation below picks its frames from size
	       // alone.
	       case 2: // '\002'
	           flag = true;
	           break;
	   }
	   if(!flag)
	   {
		   // getIdentifier resolves the name at run time in this package's drawables. A renamed
		   // drawable therefore fails here rather than at compile time.
		   imageResId = res.getIdentifier(imageName, "drawable", pkgName);
		   hyperViewImage.setImageDrawable(getResources().getDrawable(imageResId));
		   hyperViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);	   
	   }
	   else
	   {
		 AnimationDrawable ad;
		 
		 // A new drawable is built on each call and replaces the previous one on the ImageView.
		 ad=new AnimationDrawable();
	     // Not one-shot, so bottom and center alternate for 1500 ms each, a 3 second cycle that
	     // repeats.
	     ad.setOneShot(false);
	     // A size outside 0 to 2 adds no frames to the animation.
	     switch(size){
	     	case 0:
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_small_bottom", "drawable", pkgName)), 1500);
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_small_center", "drawable", pkgName)), 1500);
	     		break;
	     		
	     	case 1:
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_medium_bottom", "drawable", pkgName)), 1500);
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_medium_center", "drawable", pkgName)), 1500);
	     		break;
	     		
	     	case 2:
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_large_bottom", "drawable", pkgName)), 1500);
	     		ad.addFrame(res.getDrawable( res.getIdentifier( "hv_large_center", "drawable", pkgName)), 1500);
	     		break;
	     }
	     hyperViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	     hyperViewImage.setImageDrawable(ad);
	     // An AnimationDrawable set on a view does not run until start() is called.
	     ad.start();
	   }
   }

/**
 * Runs before onCreateView in the fragment lifecycle, so prefs is ready when the saved values are
 * loaded there.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Uses the same private prefs file that onPause() writes.
	prefs = getActivity().getSharedPreferences( "com.ixvimex.mobileApp.prefs", 0);
}

/**
 * Saves from the checked radio ids, not from the size and position fields. Each key is written
 * only when it differs from the stored value, and any write sets changed.
 */
@Override
public void onPause() {
	super.onPause();
	
	    int checkedSizeId = sizeGroup.getCheckedRadioButtonId();
	    if(checkedSizeId == ResourceIds.radioButtonHVSettingsSizeSmall)
	    {
	        	if( prefs.getInt("hyper_size", 1) != 0)
	            {
	            	// commit() writes before returning, so the stored value is already current
	            	// when the broadcast below goes out.
	            	prefs.edit().putInt("hyper_size", 0).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Size :0");
	            }
	    }
	    else if(checkedSizeId == ResourceIds.radioButtonHVSettingsSizeMedium)
	    {
	            if( prefs.getInt("hyper_size", 1) != 1)
	            {
	            	prefs.edit().putInt("hyper_size", 1).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Size :1");
	            }
	    }
	    else if( prefs.getInt("hyper_size", 1) != 2)
	    {
	            	prefs.edit().putInt("hyper_size", 2).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Size :2");
	    }
	    
	
	    // The position keys follow the same rule as size: auto, then bottom, and anything else
	    // counts as center (0).
	    int checkedPositionId = positionGroup.getCheckedRadioButtonId();
	    if(checkedPositionId == ResourceIds.radioButtonHVSettingsPositionAuto)
	    {
	        	if( prefs.getInt("hyper_y", 0) != 2)
	            {
	            	prefs.edit().putInt("hyper_y", 2).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Center :2");
	            }
	    }
	    else if(checkedPositionId == ResourceIds.radioButtonHVSettingsPositionBottom)
	    {
	        	if( prefs.getInt("hyper_y", 0) != 1)
	            {
	            	prefs.edit().putInt("hyper_y", 1).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Center :1");
	            }
	    }
	    else if( prefs.getInt("hyper_y", 0) != 0)
	    {
	            	prefs.edit().putInt("hyper_y", 0).commit();
	            	changed = true;;
	                Log.i("HVSettingsFragment", "Changed Hyper View Center :0");
	    }
	    // One broadcast covers both keys. Its extra carries no setting values, so receivers have
	    // to re-read the prefs.
	    if(changed){         
	    	Log.d("HVSettingsFragment", "Broadcasting message");
	    	Intent intent = new Intent("Gec_Event_HVSettingsChanged");
	         // You can also include some extra data.
	    	intent.putExtra("message", "This is my message!");
	         // LocalBroadcastManager delivers only to receivers registered within this app's
	         // process.
	         android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	    }
}

/**
 * When the ForceAction extra of the activity's launching intent equals ForceSettingsHV, the whole
 * activity finishes. Otherwise the back stack is popped to return to the previous screen.
 */
final void closeSettings()
 {    
     String arg = getActivity().getIntent().getStringExtra("ForceAction");
     getActivity().getSupportFragmentManager().beginTransaction().remove( this ).commit();
     // A missing extra gives null and takes the pop branch.
     if(arg != null && arg.equals("ForceSettingsHV") )
     {    
         getActivity().finish();
     }
     else
     {
         getActivity().getSupportFragmentManager().popBackStack();
     }
 }
}
