/*
 * Chat screen that rebuilds a conversation from the shared BackTalk.chatMessages array and shows
 * it as a list with bot and user icons. submitQuestion makes a random roll weighted by
 * BackTalk.questionCount. On a high roll it answers with an upgrade hint and appends both lines to
 * the shared array. Otherwise it adds the question to the list, logs it, shows a progress dialog
 * and starts background reply tasks. Picture requests instead start one image task and a timer.
 * Tapping the first row opens help and any other row opens a confirmation dialog. sendCorrection
 * composes a correction email from a row and its neighbour.
 */
package com.fensaro.backtalkfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.ads.Ad;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class ChatHistory extends ListActivity implements com.google.ads.AdListener
{
    /**
     * Taken from BackTalk.chatMessages when the activity object is built, so it keeps pointing at
     * that array even after submitQuestion or the clear menu item assign a new array to the shared
     * field.
     */
    String[] initialMessages = BackTalk.chatMessages;
    boolean adsEnabled = true;
    boolean soundEnabled = true;
    boolean showHelpHint = true;
    boolean autoScroll = true;
    protected ListView listView;
    /**
     * Backs the list once onCreate calls setListAdapter; after that, each change is followed by
     * notifyDataSetChanged.
     */
    ChatAdapter chatAdapter = new ChatAdapter(this);
    private View.OnClickListener sendClickListener = new SendClickListener(this);
    private View.OnClickListener askClickListener = new AskClickListener(this);
    String sourceName; 
    String answerText;
    String submittedQuestion;
    String pictureUrl;
    String linkUrl;
    String echoText;
    String titleText;
    String upperQuery;
    String subjectText;
    String replyText;
    String resultText;
    String queryText;
    boolean canAsk = true;
    boolean canEmail = true;
    boolean hasUpgradePrompt = true;
    boolean answerPending = true;
    String currentQuestion;
    /**
     * A new question resets this to 1, and input starting with ANOTHER, NEXT or MORE increments
     * it, so it counts consecutive repeats of lastQuestion.
     */
    int askCount = 0;
    /**
     * The last question that was not a repeat request; a repeat request resends this text
     * unchanged.
     */
    String lastQuestion;
    ProgressDialog progressDialog;
    /**
     * Both are set only by startImageSearch, on the picture-request path.
     */
    WaitTimeoutTimer answerTimer;
    PictureReplyTask imageTask;
    private boolean isFirstRun = true;
    // Send: the typed line and the chatbot's reply
    String userText;
    String lastText;
    String dbAnswer;
    boolean dbFound;
    // Ask: each service's answer and whether it gave one
    String askAnswer;
    boolean askReplied;
    String wikiAnswersAnswer;
    boolean wikiAnswersReplied;
    String trueKnowledgeAnswer;
    boolean trueKnowledgeReplied;
    String yahooAnswer;
    boolean yahooReplied;
    String wikipediaAnswer;
    boolean wikipediaReplied;
    String chachaAnswer;
    boolean chachaReplied;
    String duckDuckGoAnswer;
    boolean duckDuckGoReplied;
    String pictureAnswer;
    boolean pictureReplied;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      	// Window features must be requested before setContentView, so this call comes first.
      	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
    			   WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.chat_history);
        
   	 	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
   	 	
   	  
   	 	// The listener is attached before loadAd so the ad callbacks at the end of this class
   	 	// receive this request's events.
   	 	AdView adView = (AdView) this.findViewById(R.id.adView);
   	    adView.setAdListener(this);
   	    adView.loadAd(new com.google.ads.AdRequest());
        
        listView = (ListView)findViewById(android.R.id.list);
        
		try {
			// Any failure from playing the sound, errors included, is swallowed so the screen
			// still opens.
			EffectPlayer.play(305, 1.0f);
		} catch (Throwable e) {

		}
		
		// A non-null first entry becomes the help prompt, which onListItemClick recognises by its
		// exact text. initialMessages was copied from this field at construction, so the loop
		// below sees the change.
		if (BackTalk.chatMessages[0] != null)
		{
			BackTalk.chatMessages[0]= "Touch Me to Learn Amazing Things!";
		}
		
		int count = 0;

		// Even positions are bot lines and odd positions are user lines, except that the very
		// first row gets the question icon; three messages give the question, human and character
		// icons in turn. A row that fails to load is dropped, but count still advances, so later
		// rows keep their parity.
		for (String word : initialMessages)
		{
			try {
	            if ((count%2) == 0)
	            {
	            	if(chatAdapter.isEmpty())
	            			{
	            				chatAdapter.add(new ChatItem(word,this.getResources().getDrawable(R.drawable.question)));
	            			}else
	            			{
	            		chatAdapter.add(new ChatItem(word,this.getResources().getDrawable(R.drawable.smallcharacter)));
	            			}
	            }else
	            {
	            	chatAdapter.add(new ChatItem(word,this.getResources().getDrawable(R.drawable.smallhuman2)));
	            }
	            
			} catch (OutOfMemoryError o)
	        {
	        }
	        catch (Exception e)
	        {
	        	
	        }
		
			count++;
			
		}

        com.flurry.android.FlurryAgent.logEvent("CHATHISTORY LAUNCH");
        
        // Attached only after all history rows are added, so the first draw shows the whole
        // conversation.
        setListAdapter(chatAdapter);

        
       final Button sendButton = (Button) findViewById(R.id.txtSend);
        sendButton.setOnClickListener(sendClickListener);
        
        final Button askButton = (Button) findViewById(R.id.txtAsk);
        askButton.setOnClickListener(askClickListener);
        
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		
        
    }
    
    @Override
    public void onStart() {
        // Each analytics session begins in onStart and ends in onStop, covering the time the
        // screen is visible.
        super.onStart();
        com.flurry.android.FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        com.flurry.android.FlurryAgent.onEndSession(this);
    }
    
	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		super.onListItemClick(listView, v, position, id);
		// This local shadows the field but refers to the adapter installed in onCreate.
		ChatAdapter chatAdapter = (ChatAdapter) getListAdapter();
		
		if (chatAdapter != null)
		{
			ChatItem chatItem = (ChatItem)chatAdapter.getItem(position);
		
			if (chatItem.getText() != null)
			{
				// The help row is found by its text, not its position, so it still works after the
				// clear menu item rebuilds the list. Any other row opens a confirmation dialog
				// whose positive-button listener receives the tapped position.
				if (chatItem.getText().equals("Touch Me to Learn Amazing Things!"))
				{
	  	          Dialog chatHelpDialog = new Dialog(this);
	  	        
	 	          chatHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	 	          chatHelpDialog.setContentView(R.layout.chat_help);
	 	 
	 	          chatHelpDialog.setCancelable(true);
	 	 
	 	          TextView txtMessage=(TextView)chatHelpDialog.findViewById(R.id.ChatHelpTextView);
	 	      
	 	          txtMessage.setText(R.string.chat_help_text);
	 	      
	 	          ImageView logoImage=(ImageView)chatHelpDialog.findViewById(R.id.BacktalkLogo);
	 	          logoImage.setImageResource(R.drawable.chathelp);
	 	      
	 	          Button okButton = (Button)chatHelpDialog.findViewById(R.id.ChatOkButton);
	 	      
	 	          okButton.setOnClickListener(new CloseDialogListener(this,chatHelpDialog));
	 	      
	 	          chatHelpDialog.show();
				}
				else
				{
			      //Prompt the user that they're going to send the last item to email
			    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	builder.setTitle(R.string.confirm_email_msg_title)
			    	       .setMessage(R.string.confirm_email_msg_message)
			    	       .setPositiveButton(R.string.confirm_email_msg_btn_yes, new DialogChoiceListener(this,  position))
			    	       .setNegativeButton(R.string.confirm_email_msg_btn_no, new DialogCancelListener(this) );
			    	
			    	
			    	AlertDialog alert = builder.create();
			    	
			    	alert.show();
					
				}
		    	
			}
		}
	}
	
	
    

    
    public void onPause()
    {
    	super.onPause();
    }
    
    public void onResume()
    {
    	super.onResume();
    }
    
    final void submitQuestion()
    {
        EditText text = (EditText)findViewById(R.id.txtValue);
        
        // The three prefixes are matched in upper case, so 'more please' or 'Next' counts as a
        // request to repeat the previous question, not as a new one.
        if (text.getText().toString().toUpperCase().startsWith("ANOTHER") || text.getText().toString().toUpperCase().startsWith("NEXT") || text.getText().toString().toUpperCase().startsWith("MORE"))
        {
        	//Repeat the previous question
        	askCount++;
        }
        //Post the question
        else
        {
        	lastQuestion = text.getText().toString();
        	askCount = 1;
        }
    	
        // A repeat request before any question leaves lastQuestion null, and empty input makes it
        // empty; either case only shows a toast.
        if(lastQuestion == null || lastQuestion.equals(""))
        {
        	Toast toast = Toast.makeText(getBaseContext(), R.string.no_message, Toast.LENGTH_SHORT);
        	toast.show();
        }
        else
        {
        	//Add Flurry Analytics
       	 com.flurry.android.FlurryAgent.logEvent("ASK SENT");
     	   
    	 submittedQuestion = lastQuestion;
    	Random rand = new Random();
      
       //Upgrade prompts become more likely the more questions are asked
    	BackTalk.questionCount++;
    	
    	// BackTalk.questionCount, incremented above, is a static field, so it carries over between
    	// visits to this screen. The hint shows when a roll of 0 to 9 reaches freeQuotient. Counts
    	// 1 to 5 give 10 (never), 6 to 10 give 8, 11 to 15 give 7, 16 to 20 give 6, 21 to 25 give
    	// 5, 26 to 30 give 4, and above 30 give 2. For the 12th question freeQuotient is 7, so
    	// rolls 7, 8 and 9 show a hint: a 30% chance.
    	int freeQuotient = 10;
    	
    	if (BackTalk.questionCount > 30)
    	{
    		freeQuotient = 2;
    	}
    	else if (BackTalk.questionCount > 30)
    	{
    		freeQuotient = 3;
    	}
    	else if (BackTalk.questionCount > 25)
    	{
    		freeQuotient = 4;
    	}
    	else if (BackTalk.questionCount > 20)
    	{
    		freeQuotient = 5;
    	}
    	else if (BackTalk.questionCount > 15)
    	{
    		freeQuotient = 6;
    	}
    	else if (BackTalk.questionCount > 10)
    	{
    		freeQuotient = 7;
    	}
    	else if (BackTalk.questionCount > 5)
    	{
    		freeQuotient = 8;
    	}
    	else
    	{
    		freeQuotient = 10;
    	}
    	
       int roll = rand.nextInt(10);
       if (roll >= freeQuotient) 	
        {
           //Upgrade prompts for the Free App
        	
	         String[] hintCopy = {
	         		"I'm sorry, accessing my datapad for information is limited in the free version of Back Talk. Upgrade Today for unlimited answers!",
	         		"There are no limits to my answers in the full version of Back Talk. Please upgrade today to access all my knowledge!",
	         		"Oh No! Please upgrade to the full version of Back Talk to always get an answer to your questions!",
	         		"Help! I'm running out of energy! If you upgrade to the full version of Back Talk you'll always get an answer!",
		        	"Don't you love me? Please consider upgrading to the full version so I can answer all of your questions!",
		       		"I wish I could help you with that. If you upgrade to the full version of Back Talk I can!",		        	
		       		"Answers to ALL your questions are available in the full version of Back Talk. Upgrade Today!",
		       		"Upgrade to the full version of Back Talk today so I can answer everyone of your questions!",
		       		"I wish I could tell you that, but you'll need to upgrade to full version of Back Talk first! Please?",
		       		"This answer is in the full version of Back Talk. Would you consider upgrading today for unlimited answers?",
		       		"Please upgrade to the full version for this answer and answers to all your other questions!"
	         		};

	         // Here roll is between 2 and 9, so the index always falls inside the 11-entry
	         // array.
	         int whichHint = roll;
	         
	         try {
		            // Only the hint row is added to the list here. If memory runs out, a garbage
		            // collection runs and the row is added again without an icon.
		            chatAdapter.add(new ChatItem(hintCopy[whichHint],this.getResources().getDrawable(R.drawable.smallcharacter)));
			} catch (OutOfMemoryError o)
	        {
	        	System.gc();
	        	chatAdapter.add(new ChatItem(hintCopy[whichHint],null));
	        
	        }
	        catch (Exception e)
	        {
	        	
	        }
		
	         chatAdapter.notifyDataSetChanged();
	        
	         // The shared history grows by two entries, the question and the hint. The question
	         // therefore appears as its own row only when onCreate next rebuilds the list from
	         // that history.
	         String [] newString = new String [BackTalk.chatMessages.length + 2];
	         System.arraycopy( BackTalk.chatMessages, 0, newString, 0, BackTalk.chatMessages.length );
	         //Copy in the last two strings
	         newString[BackTalk.chatMessages.length] = lastQuestion;
	         newString[BackTalk.chatMessages.length + 1] = hintCopy[whichHint];
	         BackTalk.chatMessages = newString; 			
	        
	         //Show the upgrade dialog after we've responded
        	 showUpgradeDialog();
        } 
        else
        {
        	 try {
	            // Only OutOfMemoryError is caught here, falling back to a row without an icon;
	            // other exceptions from adding the row propagate.
	            chatAdapter.add(new ChatItem(lastQuestion,this.getResources().getDrawable(R.drawable.smallhuman2)));
    		} catch (OutOfMemoryError o)
            {
            	chatAdapter.add(new ChatItem(lastQuestion,null));
            
            }
        	
        	
        chatAdapter.notifyDataSetChanged();
	        
	        // The input is cleared and the keyboard hidden only on this path; on the upgrade-hint
	        // path the text stays in the field.
	        text.setText("");
	       	InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	       	inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
	       			
	       	
	       	queryText = lastQuestion;
	       	
	       	try {
	       		
	       		// A failure to start the logging task is ignored so the question is still
	       		// answered.
	       		new LogQuestionTask(this).execute(queryText);
	       		
	       	} catch (Exception e)
	       	{
	       		
	       	}
	       	
	  
  	        // The progress dialog is built on the parent activity when there is one, otherwise on
  	        // this activity. The user can cancel it, and any exception from show is ignored.
  	        Context context = getDialogContext();
	  	  	       
  	        if( context != null )
  	   			{
  	            	progressDialog = new ProgressDialog(context);
  	            	progressDialog.setIcon(R.drawable.waveform);
  	            	progressDialog.setTitle(getString(R.string.query_web_title));
   	            	progressDialog.setMessage(getString(R.string.query_web_text));
	            	progressDialog.setCancelable(true);
	            	progressDialog.setIndeterminate(true);

	            	try {
	            		progressDialog.show();
	            	}
	            	catch (Exception e)
	            	{
	            		
	            	}
	            
  	        	}

  	       currentQuestion = lastQuestion;
  	       // Matching uses an upper-case copy while currentQuestion keeps the user's casing. The
  	       // polite prefixes are stripped first so every form reduces to 'SHOW ME A PICTURE OF'.
  	       // For example, 'Can you show me a picture of a cat' becomes 'SHOW ME A PICTURE OF A
  	       // CAT' and then 'CAT'. replace and replaceAll remove every occurrence, not just the
  	       // leading one.
  	       upperQuery = currentQuestion.toUpperCase();
  	       
  	       
  	       //Picture request check
  	       if (upperQuery.startsWith("CAN YOU SHOW ME A PICTURE OF"))
  	       	{
  	    	   upperQuery = upperQuery.replace("CAN YOU ", "");
  	       	}
  	       
  	       if (upperQuery.startsWith("WILL YOU SHOW ME A PICTURE OF"))
	       	{
	    	   upperQuery = upperQuery.replace("WILL YOU ", "");
	       	}
  	       
  	     if (upperQuery.startsWith("PLEASE SHOW ME A PICTURE OF"))
	       	{
	    	   upperQuery = upperQuery.replace("PLEASE ", "");
	       	}
  	       
  	       // The article forms are tested before the bare prefix so the article is removed too.
  	       // 'OF A ' needs its trailing space, so 'OF AN APPLE' falls through to the AN branch.
  	       if (upperQuery.startsWith("SHOW ME A PICTURE OF A "))
  	       {
  	    	   
  	    	   upperQuery = upperQuery.replaceAll("SHOW ME A PICTURE OF A ", "");
  	    	   startImageSearch();
  	       }
  	       else if (upperQuery.startsWith("SHOW ME A PICTURE OF THE "))
  	       {
  	    	   
  	    	   upperQuery = upperQuery.replaceAll("SHOW ME A PICTURE OF THE ", "");
  	    	   startImageSearch();
  	       }
  	       else if (upperQuery.startsWith("SHOW ME A PICTURE OF AN "))
  	       {
  	    	   
  	    	   upperQuery = upperQuery.replaceAll("SHOW ME A PICTURE OF AN ", "");
  	    	   startImageSearch();
  	       }
  	       else if (upperQuery.startsWith("SHOW ME A PICTURE OF"))
  	       {
  	    	   
  	    	   // The removed text includes the trailing space, so 'SHOW ME A PICTURE OF MARS'
  	    	   // becomes 'MARS'.
  	    	   upperQuery = upperQuery.replaceAll("SHOW ME A PICTURE OF ", "");
  	    	   startImageSearch();
  	       }
  	       else
  	       {
  	    	  //Start the Background processes
  	          new UrlImageReplyTask(this).execute(new String[] {currentQuestion});
  	          // Every ordinary question starts this whole set of reply tasks at once, each given
  	          // currentQuestion in its original casing, not upperQuery.
  	          new WebAnswerTask(this).execute(currentQuestion);
  	          new StreamImageReplyTask(this).execute(new String[] {currentQuestion});
  	          new AltWebAnswerTask(this).execute(currentQuestion);
  	          new WikipediaReplyTask(this).execute(new String[] {currentQuestion});
  	          new CharacterReplyTask(this).execute(new String[] {currentQuestion});
  	          new AltCharacterReplyTask(this).execute(new String[] {currentQuestion});
  	          
  	       }


        }
        }
        	 
    }
    
    private void startImageSearch()
    {
    	// execute returns the task itself, which is kept in imageTask. Setting the input to
    	// 'More...' means a later submitQuestion with that text matches the MORE prefix and
    	// repeats lastQuestion.
    	imageTask = (PictureReplyTask)new PictureReplyTask(this).execute(new String[] {upperQuery});
        ((EditText)findViewById(R.id.txtValue)).setText("More..."); 

       	//Start the timeout timer
       	answerTimer = new WaitTimeoutTimer(this,20000,1000);
        answerTimer.start();
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.chat_menu, menu);
        return true;
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) 
        {
            case R.id.clear:
            	    // Clearing keeps the help row so onListItemClick can still open help. It also
            	    // replaces the shared history with a one-entry array holding the same prompt,
            	    // so a later rebuild shows only that row.
            	    chatAdapter.clear();
    			 
    	            try {
    	            	
    	            	chatAdapter.add(new ChatItem("Touch Me to Learn Amazing Things!",this.getResources().getDrawable(R.drawable.question)));
    			    } 
    	            catch (OutOfMemoryError o)
                    {
                    	chatAdapter.add(new ChatItem("Touch Me to Learn Amazing Things!",null));
                    }
    	            
                    
    	        
    	            chatAdapter.notifyDataSetChanged();
    	         
    	            BackTalk.chatMessages = new String[1];
    	            BackTalk.chatMessages[0]= "Touch Me to Learn Amazing Things!";
                        
            break;
            case R.id.close:
            	finish();
            	
            break;
       	
        }
        // Returns true for every item, including ids this switch does not handle.
        return true;
    }
    
    
    
    private Context getDialogContext()
    {
        // getParent is non-null when this activity is embedded in another one, and dialogs are
        // then created on that parent.
        return getParent() != null ? getParent() : this;
    }
    
    public void onDestroy()
    {
    	Log.i("BackTalk", "Activity Destroyed");
    	super.onDestroy();
    }

    
    private String nextMessage;
    private String emailBody;
    /**
     * Builds a correction email from the tapped row and its neighbour. A row whose icon has an
     * intrinsic width of 50 is taken as the reply and paired with the row above. Any other row,
     * including one with no icon (width 0), is the question and is paired with the row below. A
     * neighbour that cannot be read, such as the row above position 0, becomes an empty string.
     * This overwrites the currentQuestion field that submitQuestion also uses.
     */
    public void sendCorrection(int position)
	{
		//Get the last two items so we can submit them for correction.
		 ChatAdapter chatAdapter = (ChatAdapter) getListAdapter();
		 
		 if (chatAdapter != null)
			{
			 
		     ChatItem chatItem = (ChatItem)chatAdapter.getItem(position);
	      
		     Integer iconWidth = chatItem.getIcon() != null ? chatItem.getIcon().getIntrinsicWidth() : 0;
		     
	         if (iconWidth != null)
	         {
	        	 //Check if this is a human response
	        	 if (iconWidth == 50)
	        	 {
	        		 //Set the human response
	                 nextMessage = chatItem.getText();
	                 //Grab the previous event
	        		 try {
	        			 currentQuestion = ((ChatItem)chatAdapter.getItem(position-1)).getText();
	        		 } catch (Exception e)
	        		 {
	        			 currentQuestion = "";
	        		 }
	        		 	        	 
	        	 }
	        	 else
	        	 {
	        		 currentQuestion = chatItem.getText();
	        		
	        		 try {
	        			 nextMessage = ((ChatItem)chatAdapter.getItem(position+1)).getText();
	        		 } catch (Exception e)
	        		 {
	        			 nextMessage = "";
	        		 }
	        	 }
	        	 
	             //Build the email Message
	             emailBody = "\n\n______________________\nThank you for helping me get smarter! Type what I should have said in the space above the line, and don't delete what's below, then press SEND to submit your correction for approval.\n\nYou said: " + currentQuestion + "\n\nThen I said: " + nextMessage;
	             
	     		// The recipient and subject come from string resources; the plain-text body places
	     		// the exchange below the separator line.
	     		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.email_address)});
	    		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
	    		emailIntent.setType("text/plain");
	    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
	    		startActivity(emailIntent);
	
         }
	 }
		
	}
 
 	/**
 	 * Downloads an image, scales it to 150 by 150 without filtering and returns a mutable
 	 * ARGB_8888 copy. Any failure returns null instead of throwing: a malformed URL, a network
 	 * error, running out of memory, or a stream that does not decode (the scaling call then fails
 	 * on the null bitmap).
 	 */
 	Drawable loadRemoteImage(String url) throws IOException
    {
    	BitmapDrawable image = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        
        try {
            URL myFileUrl =new URL(url);
            is = myFileUrl.openStream();
            bis = new BufferedInputStream(is,8000);

            image = new BitmapDrawable(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(bis), 150,150, false).copy(Bitmap.Config.ARGB_8888, true));
        	
        	
        } catch (MalformedURLException e) {
            return image;
        } catch (IOException e) {
        	return image;
        }
        
        catch (OutOfMemoryError o)
        {
        }
        catch (Exception e)
        {
        	
        }
        
        
        
        return image;
    }

	/**
	 * Shows a no-title upgrade dialog that the back key can cancel; both button listeners receive
	 * the dialog itself.
	 */
	public void showUpgradeDialog()
	{
		 Dialog upgradeDialog = new Dialog(this);
		        
 	          upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

 	         upgradeDialog.setContentView(R.layout.upgrade_dialog);
 	        
 	         upgradeDialog.setCancelable(true);
 	 
 	          TextView txtMessage=(TextView)upgradeDialog.findViewById(R.id.FullVersionTextView);
 	      
 	          txtMessage.setText(R.string.full_version_text);
 	      
 	         ImageView logoImage=(ImageView)upgradeDialog.findViewById(R.id.BacktalkLogo);
 	          logoImage.setImageResource(R.drawable.backtalkfull_logo);
 	      
 	          Button okButton = (Button)upgradeDialog.findViewById(R.id.FullOkButton);
 	      
 	          okButton.setOnClickListener(new MarketLinkListener(this,upgradeDialog));
 	          
 	         Button closeButton = (Button)upgradeDialog.findViewById(R.id.FullCloseButton);
	      
 	          closeButton.setOnClickListener(new DismissDialogListener(this,upgradeDialog));
           
 	         upgradeDialog.show();

	}

 	
 	 boolean m_inApp = true;
	
	/**
	 * Of the ad callbacks, only presenting and dismissing an ad's full screen log analytics
	 * events; the rest do nothing.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, com.google.ads.AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		com.flurry.android.FlurryAgent.logEvent("AD CLICKED");
		
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onDismissScreen(Ad view) {

		com.flurry.android.FlurryAgent.logEvent("AD DISMISSED");
	}

	
	
}
