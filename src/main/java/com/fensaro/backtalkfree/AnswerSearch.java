/*
 * Static helpers that ask several public web services for an answer to a user's question and
 * return plain text. Each answer method builds a request URL from the question with one of three
 * encoders, fetches the page with Jsoup using a 12-second timeout, then tries a fixed list of
 * selectors until one yields text longer than three characters, which it passes through
 * cleanAnswer. A fetch failure returns "Connection failed" and nothing usable returns "No Answer".
 * Image addresses and error or working text are left in public static fields that callers read
 * after the call returns.
 */
package com.fensaro.backtalkfree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnswerSearch {
	/**
	 * Working buffer used only by answerFromDuckDuckGo, both for finding an image address and for
	 * the abstract text it returns.
	 */
	private static String scratchText = null;
	/**
	 * Each of these fields gets the exception message when a fetch fails and is reset to null
	 * after a fetch succeeds. Its method then reuses it to hold each piece of candidate answer
	 * text, so after a call it holds either the last error message or the last text examined.
	 */
	public static String googleError = null;
	private static String trueKnowledgeError = null;
	private static String askError = null;
	private static String wikiAnswersError = null;
	private static String yahooError = null;
	private static String wikipediaError = null;
	private static String chachaError = null;
	/**
	 * Besides ASCII letters and digits, these are the only characters the three encoders copy
	 * unchanged; every other character is replaced.
	 */
	private static String unreservedChars = "-_.!~*'()\"";

	/**
	 * The methods that look for an image reset their own field to null before searching, so an
	 * address from an earlier question is not shown with a new answer.
	 */
	public static String trueKnowledgeImage = null;
	public static String askImage = null;
	public static String yahooImage = null;
	public static String wikiAnswersImage = null;
	public static String wikipediaImage = null;
	public static String chachaImage = null;
	public static String duckDuckGoImage = null;
	public static String googleImage = null;

	/**
	 * Of these, only googleUrl is assigned in this class, by imageFromGoogle, which leaves the
	 * first image address it finds here.
	 */
	public static String trueKnowledgeUrl = null;
	public static String askUrl = null;
	public static String chachaUrl = null;
	public static String googleUrl = null;
	public static String yahooUrl = null;
	public static String wikiAnswersUrl = null;
	public static String wikipediaUrl = null;
	public static String duckDuckGoUrl = null;


	/**
	 * Full text of the last image-search response, kept so the caller can inspect it after
	 * imageFromGoogle returns.
	 */
	public static String googleResponse = null;
	public static String spareText = null;

	/**
	 * Posts the query to a chatbot endpoint as a form body, together with the customer id from
	 * BackTalk, and returns the bot's reply. The query is written into the body as given, so the
	 * caller must supply any form encoding it needs. Both timeouts come from BackTalk.timeout, and
	 * an I/O failure propagates to the caller rather than being turned into "Connection failed".
	 */
	public static String askPandorabots (String query) throws IOException {
		String setCustId = BackTalk.customerId;
		String userInput = query;
		URL url = new URL("http://www.pandorabots.com/pandora/talk-xml");
		URLConnection conn = url.openConnection();
		conn.setReadTimeout(BackTalk.timeout);
		conn.setConnectTimeout(BackTalk.timeout);
		// setDoOutput must be set before getOutputStream can be called, and on an HTTP connection
		// it makes the request a POST.
		conn.setDoOutput(true);
		OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		wr.write("botid=YOUR_BOT_ID&input="+userInput +"&custid="+setCustId);
		// Closing the writer finishes the request body. The response can only be read after that,
		// through getInputStream below.
		wr.close();

		BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String decodedString="";
		String line ="";
		try {
			while ((line = rd.readLine()) != null) {
				// Lines are joined with no separator, so the whole response becomes a single line
				// that the two regexes below can work on.
				decodedString += line;
			}
		} finally {
			rd.close();
		}
		// ".*<that>" is greedy, so it removes everything through the last "<that>", and
		// "</that>.*" removes everything from the first "</that>" onward. For example,
		// "<result><that>Hi there</that></result>" becomes "Hi there". If there is no such tag,
		// the raw response is returned.
		decodedString = decodedString.replaceAll(".*<that>", "");
		decodedString = decodedString.replaceAll("</that>.*", "");
		return decodedString;
	}

	/**
	 * Underscore encoding turns "What is Java?" into "What_is_Java_" for the path. IOException,
	 * OutOfMemoryError and every other Exception from the fetch all end the call with "Connection
	 * failed", and the message is stored. After a successful fetch, about a dozen class selectors
	 * are tried in order, and the first whose first element has more than three characters of text
	 * wins.
	 */
	public static String answerFromTrueKnowledge(String question) {
		String answerUrl = "http://www.trueknowledge.com/q/"+encodeUnderscores(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			// Clearing the field here stops a failure message from an earlier call from lingering
			// after a successful fetch.
			trueKnowledgeError = null;
		} catch (IOException e) {
			trueKnowledgeError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			trueKnowledgeError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			trueKnowledgeError = x.getMessage();
			return "Connection failed";
		}
        if (doc == null) {
    		try {
    			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
    					.timeout(12000).get();
    		} catch (IOException e) {
    			trueKnowledgeError = e.getMessage();
    			return "Connection failed";
    		} catch (OutOfMemoryError o) {
    			trueKnowledgeError = o.getMessage();
    			return "Connection failed";
    		} catch (Exception x) {
    			trueKnowledgeError = x.getMessage();
    			return "Connection failed";
    		}
        	}		
        if (doc == null) {
        	return "Connection failed";
        }
        
        trueKnowledgeImage = null;
        // first() returns null when no element has this class. The attr call then throws, the
        // empty catch swallows it, and the image stays null.
        Element picture = doc.getElementsByClass("tk_object_image").first();
        try {
        	trueKnowledgeImage = picture.attr("src");
        } catch (Exception ex) {};
        
      
        // Every block below follows the same pattern. When the selection is empty, first() is null
        // and text() throws, so the catch moves on to the next selector. Text of three characters
        // or fewer, such as "yes", is also skipped.
        Elements result = doc.getElementsByClass("tk_common");
        try {
			trueKnowledgeError = result.first().text();
			if (trueKnowledgeError.length() > 3) {
				trueKnowledgeError = cleanAnswer(trueKnowledgeError);
				return trueKnowledgeError;
			}
        } catch (Exception ex) {}
        result.clear();
        result = doc.getElementsByClass("tk_object_details");
        try {
 			trueKnowledgeError = result.first().text();
 			if (trueKnowledgeError.length() > 3) {
 				trueKnowledgeError = cleanAnswer(trueKnowledgeError);
 				return trueKnowledgeError;
 			}
         } catch (Exception ex) {}
         result.clear();
 	    result = doc.getElementsByClass("tk_text");
 	    try {
  			trueKnowledgeError = result.first().text();
  			if (trueKnowledgeError.length() > 3) {
  				trueKnowledgeError = cleanAnswer(trueKnowledgeError);
  				return trueKnowledgeError;
  			}
  		} catch (Exception ex) {}
  		result.clear();
   	    result = doc.getElementsByClass("tk_object_image_holder");
  	    try {
  			trueKnowledgeError = result.first().text();
  			if (trueKnowledgeError.length() > 3) {
  				trueKnowledgeError = cleanAnswer(trueKnowledgeError);
  				return trueKnowledgeError;
  			}
  		} catch (Exception ex) {}
  		result.clear();
   	    result = doc.getElementsByClass("tk_object");
   	    try {
    			trueKnowledgeError = result.first().text();
    			if (trueKnowledgeError.length() > 3) {
    				trueKnowledgeError = cleanAnswer(trueKnowledgeError);
    				return trueKnowledgeError;
    			}
        } catch (Exception ex) {}
        result.clear();
	    result = doc.getElementsByClass("tk_text");
	    try {
		    	trueKnowledgeError = result.first().text();
		    	if (trueKnowledgeError.length() > 3) {
		    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
		    		return trueKnowledgeError;
	    		}
	    } catch (Exception ex) {}
	    result.clear();
	    result = doc.getElementsByClass("tk_urs");
	    try {
		    	trueKnowledgeError = result.first().text();
		    	if (trueKnowledgeError.length() > 3) {
		    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
		    		return trueKnowledgeError;
	    		}
	    } catch (Exception ex) {}
	    result.clear();
	    result = doc.getElementsByClass("tk_common");
	    try {
		    	trueKnowledgeError = result.first().text();
		    	if (trueKnowledgeError.length() > 3) {
		    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
		    		return trueKnowledgeError;
	    		}
	    } catch (Exception ex) {}
	    result.clear();
	    

	    // remove() detaches these nodes from the document itself, not just from this list, so
	    // later selectors in this method no longer see the links or credit blocks.
	    result = doc.select("#answer");
	    result.select(".moreLink").remove();
	    result.select("a[href]").remove();
	    result.select("#credit").remove();
	    result.select("div.credit").remove();
	    result.select(".credit").remove();
	    try {
	    	trueKnowledgeError = result.first().text();
	    	// If the text names the answering site itself, it is taken as a page message rather
	    	// than an answer, and the call ends here instead of trying the remaining selectors.
	    	if (trueKnowledgeError.contains("True Knowledge")) {
	    		return "No Answer";
	    	}
	    	if (trueKnowledgeError.length() > 3) {
	    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
	    		return trueKnowledgeError;
	    	}
	    } catch (Exception ex) {}
	    result.clear();
	    result = doc.getElementsByClass("unique_translation");
	    try {
	    	trueKnowledgeError = result.first().text();
	    	if (trueKnowledgeError.length() > 3) {
	    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
	    		return trueKnowledgeError;
	    	}
	    } catch (Exception ex) {}	
	    result.clear();
	    result = doc.getElementsByClass("answer");
	    try {
	    	trueKnowledgeError = result.first().text();
	    	if (trueKnowledgeError.length() > 3) {
	    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
	    		return trueKnowledgeError;
	    	}
	    } catch (Exception ex) {}	
	    result.clear();

	    result = doc.getElementsByClass("site_answerlet");
	    // Anchors are removed before the text is read, so link labels do not end up in the answer.
	    result.select("a").remove();
	    try {
	    	trueKnowledgeError = result.first().text();
	    	if (trueKnowledgeError.length() > 3) {
	    		trueKnowledgeError = cleanAnswer(trueKnowledgeError);
	    		return trueKnowledgeError;
	    	}
	    } catch (Exception ex) {}	
	    return "No Answer";
	}
	 
	/**
	 * Plus encoding turns "how far is the moon" into "how+far+is+the+moon" for the q parameter.
	 * Selectors run from specific answer boxes down to every "title" element on the page, and the
	 * first text longer than three characters is returned after cleaning.
	 */
	public static String answerFromAsk(String question) {
		String answerUrl = "http://www.ask.com/web?q="+encodePlus(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
			}
			if (doc == null) {
				return "Connection failed";
			}
			} catch (IOException e) {
				askError = e.getMessage();
				return "Connection failed";
			} catch (OutOfMemoryError o) {
				askError = o.getMessage();
				return "Connection failed";
			} catch (Exception x) {
				askError = x.getMessage();
				return "Connection failed";
			}
		askImage = null;
		Element picture = doc.getElementsByClass("answers_ui_image").first();
		try {
			askImage = picture.attr("src");
		} catch (Exception ex) {};

		// This is cleared after the fetch and the image lookup. The loops below assign it only
		// when they have matches, so an empty first selection leaves it null, length() throws, and
		// the catch falls through to the next selector.
		askError = null;
		Elements result = doc.getElementsByClass("answers_ui_t18");
		try {
			// Elements.text() joins the text of every match with spaces, so the loop leaves
			// askError holding all matches combined, not just the last element.
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
		} catch (Exception ex) {}
		result.clear();
		result = doc.getElementsByClass("answers_ui_t16");
		try {
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
		} catch (Exception ex) {}
		// An attribute-equality selector matches only elements whose class attribute is exactly
		// "ptbs". Links are detached from the document before the text is read.
		result = doc.select("div[class=ptbs]");
		result.select("a[href]").remove();
		try {
			askError = result.first().text();
			if (askError.length() > 3) {
				askError = cleanAnswer(askError);
				return askError;
			}
        } catch (Exception ex) {}
        result.clear();
        result = doc.getElementsByClass("txt3.abstract");
		try {
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
			
		} catch (Exception ex) {}
		result.clear();
		// This requires the class attribute to read exactly "txt3 abstract" in that order. The
		// selector after it matches any div that carries both classes, whatever their order or any
		// extra classes.
		result = doc.select("div[class=txt3 abstract]");
		try {
			askError = result.first().text();
			if (askError.length() > 3) {
				askError = cleanAnswer(askError);
				return askError;
			}
        } catch (Exception ex) {}
        result.clear();
		result = doc.select("div.txt3.abstract");
		try {
			askError = result.first().text();
			if (askError.length() > 3) {
				askError = cleanAnswer(askError);
				return askError;
			}
        } catch (Exception ex) {}
        
		result.clear();
		// "^=" matches any element whose class attribute value starts with "txt3". The combined
		// text of all such elements is taken as one candidate.
		result = doc.select("[class^=txt3]");
		try {
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
			
		} catch (Exception ex) {}
		result.clear();
		result = doc.getElementsByClass("txt3");
		try {
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
			
		} catch (Exception ex) {}
		result.clear();
		


		// Last selector tried: the text of every "title" element joined together.
		result = doc.getElementsByClass("title");
		try {
			for (Element infobox : result) {
				askError = result.text();
			}
				if (askError.length() > 3) {
					askError = cleanAnswer(askError);
					return askError;
				}
			
		} catch (Exception ex) {}

		return "No Answer";
	}


	/**
	 * Only the first "sm-abs" element on the results page is considered; anything else gives "No
	 * Answer".
	 */
	public static String answerFromYahoo(String question) {
		String answerUrl = "http://search.yahoo.com/search?p="+encodePlus(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
			}
			if (doc == null) {
				return "Connection failed";
			}
		} catch (IOException e) {
			yahooError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			yahooError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			yahooError = x.getMessage();
			return "Connection failed";
		}
		yahooError = null;  
		Elements result = doc.getElementsByClass("sm-abs");
		try{
			yahooError = result.first().text();
			if (yahooError.length() > 3) {
				yahooError = cleanAnswer(yahooError);
				return yahooError;
			}
		} catch (Exception ex) {};
		return "No Answer";
	}

	/**
	 * getElementById returns null when there is no "editorText" element, and the resulting
	 * exception in the try below leads to "No Answer".
	 */
	public static String answerFromWikiAnswers(String question) {
		String answerUrl = "http://wiki.answers.com/Q/"+encodeUnderscores(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
				}  
				if (doc == null) {
					return "Connection failed";
				}
		} catch (IOException e) {
			wikiAnswersError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			wikiAnswersError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			wikiAnswersError = x.getMessage();
			return "Connection failed";
		}
		wikiAnswersError = null;  
		Element result = doc.getElementById("editorText");
		try {
			wikiAnswersError = result.text();
			if (wikiAnswersError.length() > 3) {
				wikiAnswersError = cleanAnswer(wikiAnswersError);
				return wikiAnswersError;
			}
		} catch (Exception ex) {};
		return "No Answer";
	}

	/**
	 * Makes two fetches: first the search page, then the first result's article. The article
	 * supplies an image address and the first paragraph longer than three characters. A failure on
	 * either fetch returns "Connection failed".
	 */
	public static String answerFromWikipedia(String question) {
		String answerUrl = "http://en.wikipedia.org/w/index.php?title=Special%3ASearch&search="+encodePlus(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Mozilla/5")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(answerUrl).userAgent("Mozilla/5")
						.timeout(12000).get();
				}	if (doc == null) {
					return "Connection failed";
				}
		} catch (IOException e) {
			wikipediaError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			wikipediaError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			wikipediaError = x.getMessage();
			return "Connection failed";
		}
		wikipediaError = null;  
		String answer = "No Answer";
		String result;
		// When there is no result heading or it has no link, first() is null and attr throws. The
		// method then returns "No Answer" without making the second fetch.
		try {
			result = doc.getElementsByClass("mw-search-result-heading").select("a").first().attr("href");
			result.length();
		} catch (Exception ex) {
			return answer;
		}
		String url = "http://en.wikipedia.org" + result;
		try {
			doc = Jsoup.connect(url).userAgent("Mozilla/5")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(url).userAgent("Mozilla/5")
						.timeout(12000).get();
				}  
				if (doc == null) {
					return "Connection failed";
				}
				
		} catch (IOException e) {
			wikipediaError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			wikipediaError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			wikipediaError = x.getMessage();
			return "Connection failed";
		}
		
		wikipediaImage = null;
        Elements images = doc.select("img");
        // Checks every attribute value of every img element in document order. Values starting
        // "Page" or ending "png" are skipped. The labeled break stops both loops at the first
        // protocol-relative value.
        imagediscover:
	    for (Element picture : images) {
			for (Attribute attribute : picture.attributes()) {
				if (attribute.getValue().startsWith("Page")) {
					continue;
				}
				if (attribute.getValue().endsWith("png")) {
					continue;
				}
				if (attribute.getValue().startsWith("//")) {
					wikipediaError = attribute.getValue();
	             	Pattern pattern = Pattern.compile("//");
                	Matcher matcher = pattern.matcher(wikipediaError);
                	wikipediaError = matcher.replaceAll("");
                	wikipediaImage = "http://"+wikipediaError;
	            	break imagediscover;
				}
			}
	    }		
		// Tables and cells are detached first, so paragraphs inside them are never taken as the
		// answer.
		doc.select("table").remove();
		doc.select("td").remove();
		Elements more = doc.select("p");
		try {
			wikipediaError = more.first().text();
			if (wikipediaError.length() > 3) {
				if (wikipediaError.startsWith("www.")) {
					return wikipediaError;
				}
				else {
					wikipediaError = cleanAnswer(wikipediaError);
					return wikipediaError;
				}
			}
		} catch (Exception ex) {};
		for (Element element : more) {
			String morecut = element.text();
			if (morecut.startsWith("www.") || morecut.length() <= 3) {
				continue;
			}  
			wikipediaError = element.text();  
			break;
		}  
		// The length is checked again because wikipediaError may still hold the short first
		// paragraph when no later paragraph qualified.
		if (wikipediaError != null && wikipediaError.length() > 3) {
			wikipediaError = cleanAnswer(wikipediaError);
			answer = wikipediaError;
		}
		else {
			answer = "No Answer";
		}
		return answer;
	}

	/**
	 * Dash encoding turns "what is pi" into "what-is-pi" for the page path. The whole page text is
	 * checked for the site's not-found phrase before the first h2 inside the question-answer div
	 * is read.
	 */
	public static String answerFromChaCha(String question) {
		String answerUrl = "http://www.chacha.com/question/"+encodeDashes(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
				}  
				if (doc == null) {
					return "Connection failed";
				}
		} catch (IOException e) {
			chachaError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			chachaError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			chachaError = x.getMessage();
			return "Connection failed";
		}
		chachaError = null;  
		String overview = doc.text();
		if (overview.contains("Please try asking another question")) {
			return "No Answer";
		}
		else {			
			Elements result = doc.select("div[id=question-answer]").select("h2");
			try {
					chachaError = result.first().text();
					if (chachaError.length() > 3) {
						chachaError = cleanAnswer(chachaError);
						// Text starting with this heading is treated as page furniture, not an
						// answer.
						if (chachaError.startsWith("The Most Underrated")) {
							return "No Answer";
						}
						else {
							return chachaError;
						}
					}
			} catch (Exception ex) {};

		}		
			return "No Answer";
	}


	/**
	 * Queries an XML instant-answer API, looks for an image address in the response text, and
	 * returns the text of the first Abstract element. Errors are recorded in chachaError, the same
	 * field answerFromChaCha uses.
	 */
	public static String answerFromDuckDuckGo(String question) {		
		String answerUrl = "http://api.duckduckgo.com/?q="+encodePlus(question) +"&format=xml";
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
				}  
				if (doc == null) {
					return "Connection failed";
				}
		} catch (IOException e) {
			chachaError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			chachaError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			chachaError = x.getMessage();
			return "Connection failed";
		}
		chachaError = null;  
		duckDuckGoImage = null;
		try {
			// Jsoup's text() collapses whitespace to single spaces, so "[^\n]" matches every
			// character. The first replace cuts the text right after its first "jpg". The second
			// replaces everything before the last "http" with "http".
			scratchText = doc.text();
			Pattern pattern = Pattern.compile("jpg[^\n]{1,}");
        	Matcher matcher = pattern.matcher(scratchText);
            scratchText = matcher.replaceAll("jpg");
            pattern = Pattern.compile("[^\n]{1,}http");
        	matcher = pattern.matcher(scratchText);
            scratchText = matcher.replaceAll("http"); 
            scratchText = scratchText.trim();
            if (scratchText.length() > 3 && scratchText.endsWith(".jpg")) {
            	duckDuckGoImage = scratchText;
            }
            else {
				scratchText = doc.text();
				pattern = Pattern.compile("gif[^\n]{1,}");
	        	matcher = pattern.matcher(scratchText);
	            scratchText = matcher.replaceAll("gif");
	            pattern = Pattern.compile("[^\n]{1,}http");
	        	matcher = pattern.matcher(scratchText);
	            scratchText = matcher.replaceAll("http"); 
	            scratchText = scratchText.trim();
	            if (scratchText.length() > 3 && scratchText.endsWith(".gif")) {
	            	duckDuckGoImage = scratchText;
	            }
	            else {
					scratchText = doc.text();
					pattern = Pattern.compile("png[^\n]{1,}");
		        	matcher = pattern.matcher(scratchText);
		            scratchText = matcher.replaceAll("png");
		            pattern = Pattern.compile("[^\n]{1,}http");
		        	matcher = pattern.matcher(scratchText);
		            scratchText = matcher.replaceAll("http"); 
		            scratchText = scratchText.trim();
		            if (scratchText.length() > 3 && scratchText.endsWith(".png")) {
		            	duckDuckGoImage = scratchText;
		            }
	            }
            }	            
            // When no branch set the image, the field is still null. endsWith then throws, and the
            // catch below leaves the image null.
            if (!(duckDuckGoImage.endsWith(".jpg")) && !(duckDuckGoImage.endsWith(".gif")) && !(duckDuckGoImage.endsWith(".png"))) {
            duckDuckGoImage = null;
            }
        } catch (Exception ex) {};
		
		
			
			
			// Only the first Abstract element is read. An abstract of three characters or fewer,
			// including an empty one, gives "No Answer".
			Elements result = doc.select("Abstract");
			try {
					scratchText = result.first().text();
					if (scratchText.length() > 3) {
						scratchText = cleanAnswer(scratchText);
						return scratchText;
					}
			} catch (Exception ex) {};

		return "No Answer";
	}

	/**
	 * seek is the result offset sent as "start", and rsz=1 requests a single result. The return
	 * value is display text, "Picture of: " plus the question, while the image address itself is
	 * left in googleUrl.
	 */
	public static String imageFromGoogle(String question, int seek) {
		String answerUrl = "http://ajax.googleapis.com/ajax/services/search/images?v=1.0&rsz=1&start="+seek+"&q="+encodePlus(question);
		Document doc = null;
		try {
			doc = Jsoup.connect(answerUrl).userAgent("Netscape")
					.timeout(12000).get();
			if (doc == null) {
				doc = Jsoup.connect(answerUrl).userAgent("Netscape")
						.timeout(12000).get();
				}  
				if (doc == null) {
					return "Connection failed";
				}
		} catch (IOException e) {
			googleError = e.getMessage();
			return "Connection failed";
		} catch (OutOfMemoryError o) {
			googleError = o.getMessage();
			return "Connection failed";
		} catch (Exception x) {
			googleError = x.getMessage();
			return "Connection failed";
		}
		// The response is JSON, read as the plain text of the parsed document. The contains check
		// skips extraction when no result field is present.
		googleResponse = doc.text();
		if (!googleResponse.contains("unescapedUrl")) {
			return "No Answer";
		}	
		try {
			// Takes the characters after the first `unescapedUrl":"` up to the next quote. If
			// there is no closing quote, extractBetween returns null, trim throws, and the catch
			// yields "No Answer".
			googleUrl = extractBetween(googleResponse,"unescapedUrl\":\"","\"");
			googleUrl = googleUrl.trim();
	        // An address of five characters or fewer after trimming is not treated as a picture.
	        if (googleUrl.length() > 5) {
	        	return "Picture of: " + question;
	        } else {
	        	return "No Answer";						
	        }
		} catch (Exception ex) {}
    	return "No Answer";					
	}


	/**
	 * Applies a fixed series of regex replacements in order and returns the result. Patterns
	 * ending in "[^\n]{1,}" delete from the phrase to the end of the line. For Jsoup text() input,
	 * which has no newlines, that means to the end of the string: "Paris is the capital. Answer
	 * found on example" becomes "Paris is the capital. ".
	 */
	public static String cleanAnswer(String answer) {
		Pattern pattern = Pattern.compile(" wikipedia");
		Matcher matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Answer: ");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// Removes every run of semicolons, including ordinary punctuation, so "a; b" becomes "a
		// b".
		pattern = Pattern.compile(";;*");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" This answer was supplied by one of our users");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Look here for more information:...");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Dictionary.com*");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// Removes single-digit bracket markers such as "[3]" only. "[12]" is not matched here.
		pattern = Pattern.compile("\\[[0-9]\\]");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Go to: Wikipedia");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Ask Encyclopedia Search for:");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Images · Videos");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Was this answer helpful?");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Thank You!");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// Deletes from "More »" to the end of the line.
		pattern = Pattern.compile("More »[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		
		pattern = Pattern.compile("True Knowled[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("My name is Ask[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Well this time you got[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Answer found on[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" Ask us anything 24/7");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile(" ~ by[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("wiki.answe[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// The trailing "]" is a literal character, so this deletes everything from the start of
		// the line through "answered this]".
		pattern = Pattern.compile("[^\n]{1,}answered this]");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("See all[^\n]{1,}»");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("You can find more information[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// Greedy match: deletes from the first "[" on the line through the last "]]".
		pattern = Pattern.compile("\\[[^\n]{1,}]\\]");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("ChaCha[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");

		pattern = Pattern.compile("Chacha[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("chacha[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");

		pattern = Pattern.compile("chaCha[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Cha Cha[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("It's ok to love ChaCha, we won't tell.");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Thanks for using[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
	
		pattern = Pattern.compile("Src: Wolf[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// The variants above need at least one character after the name, so a name at the very end
		// of the text is removed only by this bare pattern.
		pattern = Pattern.compile("ChaCha");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Source: www[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// Any text starting at "www" becomes empty here, which is why answerFromWikipedia returns
		// such paragraphs without calling this method.
		pattern = Pattern.compile("http://www.[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("www.[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		// "E?" makes the final E optional, so both "MOR" and "MORE" are replaced by a period, and
		// the result is then trimmed.
		pattern = Pattern.compile("MORE?");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll(".").trim();
		
		pattern = Pattern.compile("If you believe the question you asked[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Uploaded by[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("[^\n]{1,}Actually we are real]");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Actually we are real[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("My guide name[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Yo buddy[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("Considering that whoever[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("I am a person they hired[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
				
		pattern = Pattern.compile("My name is[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("\\(as seen by Wolfram[^\n]{1,}");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("");
		
		pattern = Pattern.compile("&apos;");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("'");

		// This form is needed alongside "&apos;" because the ";;*" step has already stripped
		// semicolons. The same holds for "&quot" and the other forms below.
		pattern = Pattern.compile("&apos");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("'");
		
		pattern = Pattern.compile("&gt");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll(">");
		
		pattern = Pattern.compile("&lt");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("<");
		
		// This runs after the "&gt" and "&lt" steps, so "&amp;lt;" ends up as a literal "&lt" in
		// the result, not "<".
		pattern = Pattern.compile("&amp");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("&");
		
		pattern = Pattern.compile("&#8482");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("™");
		
		pattern = Pattern.compile("&reg");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("®");
		
		pattern = Pattern.compile("&quot;");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("\"");
		
		pattern = Pattern.compile("&quot");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("\"");
		
		// The fraction entities are decoded without semicolons, for the same reason as the
		// entities above.
		pattern = Pattern.compile("&frac12");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("½");
		
		pattern = Pattern.compile("&frac14");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("¼");
		
		pattern = Pattern.compile("&frac34");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("¾");
		
		pattern = Pattern.compile("&frac13");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅓");
		
		pattern = Pattern.compile("&frac23");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅔");
		
		pattern = Pattern.compile("&frac18");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅛");
		
		pattern = Pattern.compile("&frac38");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅜");
		
		pattern = Pattern.compile("&frac58");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅝");
		
		pattern = Pattern.compile("&frac78");
		matcher = pattern.matcher(answer);
		answer = matcher.replaceAll("⅞");
		
		return answer;
	}
		
	
	/**
	 * Copies each character that is an ASCII digit (0x30–0x39), lowercase letter (0x61–0x7A),
	 * uppercase letter (0x41–0x5A) or listed in unreservedChars, and replaces every other
	 * character with one "_". For example, "café au lait?" becomes "caf__au_lait_". A null
	 * argument throws.
	 */
	public static String encodeUnderscores(String str)
	{
		StringBuilder buf = new StringBuilder();
		char[] chars = str.toCharArray();
		for(int i=0; i<chars.length; i++) { 
			// Alphanumeric and unreserved characters are kept
			if( (chars[i] >= 0x30 && chars[i] <= 0x39) || 
				(chars[i] >= 0x61 && chars[i] <= 0x7A) || 
				(chars[i] >= 0x41 && chars[i] <= 0x5A) || 
				unreservedChars.indexOf(chars[i]) != -1 ) 
			{
				buf.append(chars[i]);
			}
			
			else {
				buf.append("_");
			}
		
		}
		return buf.toString();
	}
	
	/**
	 * Same rule as encodeUnderscores, but with "+" as the replacement, so spaces become
	 * query-string spaces. A "+" in the input is not kept and becomes "+" as well, so "2+2?"
	 * becomes "2+2+".
	 */
	public static String encodePlus(String str)
	{
		StringBuilder buf = new StringBuilder();
		char[] chars = str.toCharArray();
		for(int i=0; i<chars.length; i++) { 
			// Alphanumeric and unreserved characters are kept
			if( (chars[i] >= 0x30 && chars[i] <= 0x39) || 
				(chars[i] >= 0x61 && chars[i] <= 0x7A) || 
				(chars[i] >= 0x41 && chars[i] <= 0x5A) || 
				unreservedChars.indexOf(chars[i]) != -1 ) 
			{
				buf.append(chars[i]);
			}
			
			else {
				buf.append("+");
			}
		
		}
		return buf.toString();
	}
	
	/**
	 * Same rule, with "-" as the replacement. Because "-" is in unreservedChars, dashes already in
	 * the question are kept and look the same as replaced characters.
	 */
	public static String encodeDashes(String str)
	{
		StringBuilder buf = new StringBuilder();
		char[] chars = str.toCharArray();
		for(int i=0; i<chars.length; i++) { 
			// Alphanumeric and unreserved characters are kept
			if( (chars[i] >= 0x30 && chars[i] <= 0x39) || 
				(chars[i] >= 0x61 && chars[i] <= 0x7A) || 
				(chars[i] >= 0x41 && chars[i] <= 0x5A) || 
				unreservedChars.indexOf(chars[i]) != -1 ) 
			{
				buf.append(chars[i]);
			}
			
			else {
				buf.append("-");
			}
		
		}
		return buf.toString();
	}
	
	/**
	 * Returns the text between the first occurrence of from and the next occurrence of to that
	 * starts after it. For example, ("a[b]c", "[", "]") gives "b". It returns null when any
	 * argument is null or either marker is not found.
	 */
	public static String extractBetween(String source, String from, String to) {
		String result = null;
		if(source != null && from != null && to != null) {
			int p = source.indexOf(from);
			if(p != -1) {
				int q = source.indexOf(to, p + from.length());
				if(q != -1) {
					result = source.substring(p + from.length(), q );
				}
			}
		}
		return result;
	}	

}
