/*
 * A long press on a chat item either resends its text as a question or adds an upgrade message and
 * shows the upgrade dialog. A random draw picks between them, and the upgrade path grows more
 * likely as BackTalk.shakeCount rises. Only items whose icon has an intrinsic width other than 75
 * get either response. Both paths set submittedQuestion and lastQuestion; the upgrade path also
 * appends the question and message to BackTalk.chatMessages.
 */
package com.fensaro.backtalkfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.Random;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatHistory history;

	ItemLongClickListener(ChatHistory history) {
		super();
		this.history = history;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		
		ChatAdapter adapter = (ChatAdapter) history.getListAdapter();		
		
		if (adapter != null)
		{
			ChatItem message = (ChatItem) adapter.getItem(position);
			if (message.getIcon() != null)
			{
				Integer size = message.getIcon().getIntrinsicWidth();
				
				if (size != null)
				{
					// Items whose icon is 75 wide get no response, though the press is still
					// consumed.
					if (size != 75)
					{	
						ChatItem mesg;
						try
						{
							mesg = (ChatItem) adapter.getItem(position);
							// If reading the item fails, the question is cleared and the press
							// ends here.
							history.submittedQuestion = mesg.getText();
						}
						catch (Exception e)
						{
							history.submittedQuestion = "";
							return true;
						}
						history.lastQuestion = history.submittedQuestion;
						// Counted on every press that reaches this point, whichever path follows.
						BackTalk.shakeCount++;						
						// Example: for shakeCount 1 to 5 negrange is 10, and nextInt(10) never
						// reaches it, so the item is always resent. At 12 it is 7, so n of 7, 8 or
						// 9 (3 in 10) gives the upgrade path. From 26 to 30 it is 4 (6 in 10), and
						// above 30 it is 2 (8 in 10).
						int negrange = -1;
						if (BackTalk.shakeCount > 30)
						{
							negrange = 2;
						}
						else if (BackTalk.shakeCount > 30)
						{
							negrange = 3;
						}
						else if (BackTalk.shakeCount > 25)
						{
							negrange = 4;
						}
						else if (BackTalk.shakeCount > 20)
						{
							negrange = 5;
						}
						else if (BackTalk.shakeCount > 15)
						{
							negrange = 6;
						}
						else if (BackTalk.shakeCount > 10)
						{
							negrange = 7;
						}
						else if (BackTalk.shakeCount > 5)
						{
							negrange = 8;
						}
						else
						{
							negrange = 10;
						}
													
						Random rand = new Random();						
						int n = rand.nextInt(10);
						if (n >= negrange)
						{
							String sorry_messages[] = new String[11];
							sorry_messages[0] = "I'm sorry, accessing my datapad for information is limited in the free version of Back Talk. Upgrade Today for unlimited answers!";
							sorry_messages[1] = "There are no limits to my answers in the full version of Back Talk. Please upgrade today to access all my knowledge!";
							sorry_messages[2] = "Oh No! Please upgrade to the full version of Back Talk to always get an answer to your questions!";
							sorry_messages[3] = "Help! I'm running out of energy! If you upgrade to the full version of Back Talk you'll always get an answer!";
							sorry_messages[4] = "Don't you love me? Please consider upgrading to the full version so I can answer all of your questions!";
							sorry_messages[5] = "I wish I could help you with that. If you upgrade to the full version of Back Talk I can!";
							sorry_messages[6] = "Answers to ALL your questions are available in the full version of Back Talk. Upgrade Today!";
							sorry_messages[7] = "Upgrade to the full version of Back Talk today so I can answer everyone of your questions!";
							sorry_messages[8] = "I wish I could tell you that, but you'll need to upgrade to full version of Back Talk first! Please?";
							sorry_messages[9] = "This answer is in the full version of Back Talk. Would you consider upgrading today for unlimited answers?";
							sorry_messages[10] = "Please upgrade to the full version for this answer and answers to all your other questions!";
							
							try
							{
								history.chatAdapter.add(new ChatItem(sorry_messages[n], history.getResources().getDrawable(R.drawable.smallcharacter)));
							}
							catch (OutOfMemoryError oome)
							{
								// Out of memory leaves the message out of the list, but it is
								// still recorded in chatMessages below.
								System.gc();
							}
							catch (Exception e)
							{
							}
							// Called even when the add failed, so the list stays in step with the
							// adapter.
							history.chatAdapter.notifyDataSetChanged();
							
							// Each exchange grows chatMessages by two: the question, then the
							// reply. For example, length 4 becomes 6.
							String[] temp = new String[BackTalk.chatMessages.length + 2];
							System.arraycopy(BackTalk.chatMessages,0,temp,0,BackTalk.chatMessages.length);
							temp[BackTalk.chatMessages.length] = history.submittedQuestion;
							temp[BackTalk.chatMessages.length + 1] = sorry_messages[n];
							
							BackTalk.chatMessages = temp;
							
							history.showUpgradeDialog();
						}
						else
						{
							// Otherwise the text goes back into the input box and is asked
							// again.
							EditText txtAnswer = (EditText) history.findViewById(R.id.txtValue);
							txtAnswer.setText(history.submittedQuestion);
							history.submitQuestion();	
						}					
					}
				}
			}		
		}
		// Returning true consumes the long press, so the list does not also deliver a click for
		// it.
		return true;
	}
}
