/*
 * Applies the preset chosen in the PresetClickListener dialog. The tapped index is passed to the
 * matching AppPrefs.applyPreset method, with the parent's Preferences activity used as the Context
 * for writing.
 */
package com.fensaro.backtalkfree;

import android.content.DialogInterface;

class PresetSelectListener implements DialogInterface.OnClickListener
	{
	final PresetClickListener parent;

	PresetSelectListener(PresetClickListener parent)
		{
		this.parent = parent;
		}
	
	
	/**
	 * Every selection writes straight to shared preferences, and nothing is undone when the dialog
	 * closes. Only the keys a preset sets are changed, so picking preset 5 after preset 2 keeps
	 * preset 2's pitch values.
	 */
	@Override
	public void onClick(DialogInterface dialog, int presetIndex)
	{
	  // Case n calls applyPreset n; for example, tapping the sixth entry gives index 5. An index
	  // outside 0 to 21 matches no case and changes nothing.
	  switch (presetIndex)
	  {
	    case 0: 
	  	AppPrefs.applyPreset0(parent.preferences);
	    	break;
	    case 1:
	    	AppPrefs.applyPreset1(parent.preferences);
	    	break;
	    case 2:
	    	AppPrefs.applyPreset2(parent.preferences);
	    	break;
	    case 3:
	    	AppPrefs.applyPreset3(parent.preferences);
	    	break;
	    case 4:
	    	AppPrefs.applyPreset4(parent.preferences);
	    	break;
	    case 5:
	    	AppPrefs.applyPreset5(parent.preferences);
	    	break;
	    case 6:		
	    	AppPrefs.applyPreset6(parent.preferences);
	    	break;
	    case 7:
		  	AppPrefs.applyPreset7(parent.preferences);
		  	break;
	    case 8:
		  	AppPrefs.applyPreset8(parent.preferences);
		  	break;
	    case 9:
		  	AppPrefs.applyPreset9(parent.preferences);
		  	break;
	    case 10:
		  	AppPrefs.applyPreset10(parent.preferences);
		  	break;
	    case 11:
		  	AppPrefs.applyPreset11(parent.preferences);
		  	break;
	    case 12:
		  	AppPrefs.applyPreset12(parent.preferences);
		  break;
	      
	    case 13:
			  	AppPrefs.applyPreset13(parent.preferences);
			  	break;		    
	    case 14:
			  	AppPrefs.applyPreset14(parent.preferences);
			  	break;
	    case 15:
			  	AppPrefs.applyPreset15(parent.preferences);
			  	break;
	    case 16:
			  	AppPrefs.applyPreset16(parent.preferences);
			  	break;
	    case 17:
			  	AppPrefs.applyPreset17(parent.preferences);
			  	break;
	    case 18:
			  	AppPrefs.applyPreset18(parent.preferences);
			  	break;	    
	    case 19:
		  	AppPrefs.applyPreset19(parent.preferences);
		  	break;	
	    case 20:
		  	AppPrefs.applyPreset20(parent.preferences);
		  	break;	
	    case 21:
		  	AppPrefs.applyPreset21(parent.preferences);
		  	break;	
	  }
	}

}
