/*
 * Builds a fixed in-memory list of Quote objects, each with five phrases and a matching array of
 * five end timings into its clip. Each also carries the clip file and MIME type, plus speaker,
 * play and scene details. randomQuote picks one by an index from RandomUtil, and size reports how
 * many were built. Every Quote checks its arrays in its constructor, so one mismatched entry
 * throws out of the QuoteBank constructor and no bank is built.
 */
package com.nokia.nfc.ui.examples.bardtap;

import java.util.Vector;

import unnamed.RandomUtil;

public final class QuoteBank {

	/**
	 * Holds Quote objects in insertion order; randomQuote casts elements back to Quote.
	 */
	private Vector quotes = new Vector();
	
	public QuoteBank() {
		quotes = new Vector();
		String[] words = null;
		int[] timings = null;
		
		// 1) Julius Caesar...
		words = new String[] {"Men", "at some time", "are masters", "of their", "fates"};
		// Each timing is where its phrase ends in the clip, so the array must rise: slice 2 of 5
		// here plays from 1011 to 1644 for "are masters".
		timings = new int[] {374, 1011, 1644, 1861, 2455};
		quotes.addElement(new Quote("mastersoffate2.mp3", "audio/mp3",
			words, timings,
			"Cassius", "Julius Caesar", "1.2", "139"));
		
		// 2) Hamlet
		words = new String[] {"Neither", "a borrower", "nor", "a lender", "be"};
		// Worked example: split into 5 slices, slice 2 is "nor" and plays from 1509 to 1760, a
		// length of 251.
		timings = new int[] {741, 1509, 1760, 2400, 2821};
		quotes.addElement(new Quote("neitheraborrower.mp3", "audio/mp3", words, timings,
			"Polonius", "Hamlet", "1.3", "75"));
		
		// 3) MacBeth (witches)
		words = new String[] {"Eye of newt", "and toe of frog,", "Wool of bat", "and tongue of", "dog,"};
		// getFullText joins these phrases with spaces into "Eye of newt and toe of frog, Wool of
		// bat and tongue of dog,".
		timings = new int[] {1121, 2647, 4056, 5150, 5938};
		quotes.addElement(new Quote("eyeofnewt.mp3", "audio/mp3", words, timings,
			"Second Witch", "Macbeth", "4.1", "15"));

		// 4) (Sonnet 18)
		words = new String[] {"Shall I", "compare thee", "to a", "summer's", "day?"};
		timings = new int[] {454, 1140, 1335, 1779, 2272};
		quotes.addElement(new Quote("summersday.mp3", "audio/mp3", words, timings,
			"Verse 1", "Sonnets", "18", "1"));

		// 5) The Tempest
		words = new String[] {"What's past is", "prologue;", "what to come,", "in yours", "and my discharge."};
		// The last timing marks the end of "and my discharge.", so slice 4 of 5 plays from 3859 to
		// 5000.
		timings = new int[] {831, 1389, 2655, 3859, 5000};
		quotes.addElement(new Quote("pastisprologue.mp3", "audio/mp3", words, timings,
			"Antonio", "The Tempest", "2.1", "279-280"));

		// 6) Hamlet
		words = new String[] {"To be,", "or", "not to be,", "that is", "the question:"};
		// Split into 2 slices, the first is "To be, or not to be," ending at 3193, and the second
		// is "that is the question:" running from 3193 to 4806.
		timings = new int[] {1116,1758,3193,3919,4806};
		quotes.addElement(new Quote("tobeornot.mp3", "audio/mp3", words, timings,
			"Hamlet", "Hamlet", "3.1", "55"));
		words = new String[] {"To sleep,", "perchance", "to dream--", "ay,", "there's the rub"};
		timings = new int[] {1253,1723,3067,3855,5015};
		quotes.addElement(new Quote("tosleep.mp3", "audio/mp3", words, timings,
			"Hamlet", "Hamlet", "3.1", "55"));

		// 7) MacBeth (witches)
		words = new String[] {"Double, double", "toil and trouble;", "Fire burn,", "and cauldron", "bubble."};
		timings = new int[] {1021,2323,3470,4540,5157};
		quotes.addElement(new Quote("doubledouble.mp3", "audio/mp3", words, timings,
			"The Witches", "Macbeth", "4.1", "10-11"));

		// 8) Twelfth Night
		words = new String[] {"If music", "be the food", "of love,", "play", "on;"};
		timings = new int[] {696,1239,1819,2263,2664};
		quotes.addElement(new Quote("ifmusicbethefoodoflove.mp3", "audio/mp3", words, timings,
			"Duke Orsino", "Twelfth Night", "1.1", "1"));

		// 9) Twelfth Night - short
		words = new String[] {"Be", "not", "afraid", "of", "greatness:"};
		// However early the first timing is, the first slice always starts at 0, because it has no
		// earlier phrase.
		timings = new int[] {172, 532, 1379, 1598, 2570};		
		quotes.addElement(new Quote("benotafraidofgreatness-short.mp3", "audio/mp3", words, timings,
			"Malvolio", "Twelfth Night", "2.5", "127"));

		// 10) As You Like It
		words = new String[] {"Sweet", "are the", "uses", "of", "adversity"};
		timings = new int[] {661, 911, 1416, 1561, 2461};
		quotes.addElement(new Quote("sweetaretheusesofadversity.mp3", "audio/mp3", words, timings,
			"Duke Senior", "As You Like It", "2.1", "13"));
		
		// 11) As You Like It
		words = new String[] {"All the world's", "a stage,", "And all", "the men and women", "merely players:"};
		timings = new int[] {1257, 2184, 2676, 3787, 5021};
		quotes.addElement(new Quote("alltheworldsastage.mp3", "audio/mp3", words, timings,
			"Jaques", "As You Like It", "2.7", "139"));
	
		// 12) Midsummer Night's Dream
		words = new String[] {"Love", "looks not with the", "eyes,", "but with the", "mind;"};
		timings = new int[] {370, 1240, 2254, 2630, 3422};
		quotes.addElement(new Quote("lovelooksnot-short.mp3", "audio/mp3", words, timings,
			"Helena", "A Midsummer Night's Dream", "1.1", "234"));
	
		// 13) Merchant of Venice
		words = new String[] {"All", "that", "glisters", "is not", "gold"};
		// getFullText gives "All that glisters is not gold", with spaces added between phrases and
		// the end trimmed.
		timings = new int[] {344, 655, 1262, 1688, 2142};
		quotes.addElement(new Quote("allthatglisters.mp3", "audio/mp3", words, timings,
			"Prince of Morocco", "The Merchant of Venice", "2.7", "66"));

		// 14) Merry Wives of Windsor
		words = new String[] {"Then the world's", "mine oyster.", "Which I", "with sword", "will open."};
		timings = new int[] {854, 1977, 2429, 3283, 4101};
		quotes.addElement(new Quote("theworldsmineoyster.mp3", "audio/mp3", words, timings,
			"Pistol", "The Merry Wives of Windsor", "2.2", "2"));
		
		// 15) Romeo and Juliet
		words = new String[] {"But soft!", "What", "light", "through yonder window", "breaks?"};
		// With 3 slices of 5 phrases, whole is 1 and leftOver 2, so the slices are "But soft!
		// What", "light through yonder window" and "breaks?".
		timings = new int[] {1357, 1691, 2051, 3152, 3813};
		quotes.addElement(new Quote("yonderwindow.mp3", "audio/mp3", words, timings,
			"Romeo", "Romeo and Juliet", "2.2", "2"));
	
		quotes.size();

		// 16) Romeo and Juliet
		words = new String[] {"O Romeo,", "Romeo,", "wherefore", "art", "thou Romeo?"};
		timings = new int[] {1408, 2478, 3316, 3619, 4571};
		quotes.addElement(new Quote("oromeo.mp3", "audio/mp3", words, timings,
			"Juliet", "Romeo and Juliet", "2.2", "35"));
		
		words = new String[] {"What's in a name?", "That which we call", "a rose", "by any other name", "would smell as sweet"};
		timings = new int[] {1202, 2645, 3363, 4239, 5773};
		quotes.addElement(new Quote("whatsinaname.mp3", "audio/mp3", words, timings,
			"Juliet", "Romeo and Juliet", "2.2", "45"));
		
		// 17) Julius Caesar
		words = new String[] {"Beware", "the", "ides", "of", "March"};
		timings = new int[] {698, 965, 1533, 1793, 3010};
		quotes.addElement(new Quote("bewaretheides-long.mp3", "audio/mp3", words, timings,
			"The Soothsayer", "Julius Caesar", "1.2", "17"));
		
		words = new String[] {"The fault,", "dear Brutus,", "is not in our stars", "but in ourselves,", "that we are underlings."};
		timings = new int[] {443, 1247, 2513, 3467, 4702};
		quotes.addElement(new Quote("thefaultdear.mp3", "audio/mp3", words, timings,
			"Cassius", "Julius Caesar", "1.2", "140-141"));
		
		words = new String[] {"Cowards", "die", "many times", "before", "their deaths;"};
		timings = new int[] {618, 850, 1765, 2157, 2873};
		quotes.addElement(new Quote("cowards.mp3", "audio/mp3", words, timings,
			"Caesar", "Julius Caesar", "2.2", "32"));

		words = new String[] {"Et tu,", "Brute?", "Then", "fall", "Caesar!"};
		// Slice 0 of 5 here plays from 0 to 2074, since the first slice has no earlier phrase to
		// start from.
		timings = new int[] {2074, 3976, 4703, 5720, 6870};
		quotes.addElement(new Quote("ettubrute.mp3", "audio/mp3", words, timings,
			"Caesar", "Julius Caesar", "3.1", "77"));
			
		words = new String[] {"Friends,", "Romans,", "countrymen,", "lend me", "your ears"};
		timings = new int[] {1142, 1902, 2756, 3112, 3761};
		quotes.addElement(new Quote("friendsromans.mp3", "audio/mp3", words, timings,
			"Marcus Antonius", "Julius Caesar", "3.2", "74"));

		quotes.size();

		// 18) Hamlet
		words = new String[] {"This", "above all:", "to thine", "ownself", "be true"};
		timings = new int[] {838, 1783, 2486, 3273, 3918};
		quotes.addElement(new Quote("betrue.mp3", "audio/mp3", words, timings,
			"Polonius", "Hamlet", "1.3", "78"));

		quotes.size();
		
		words = new String[] {"Brevity", "is", "the soul", "of", "wit"};
		// Added last, so it sits at the highest index randomQuote can return.
		timings = new int[] {544, 785, 1100, 1310, 1750};
		quotes.addElement(new Quote("brevity2.mp3", "audio/mp3", words, timings,
			"Polonius", "Hamlet", "2.2", "86"));
		
	} // end constructor
	
  // return a random quote
  public final Quote randomQuote() {
  	// The value from nextRandomInt(size) is used directly as the index, so it must fall from 0 to
  	// size-1; the bank is never empty after construction.
  	int size = quotes.size();
  	int rand = RandomUtil.nextRandomInt(size);
  	return (Quote) quotes.elementAt(rand);
  }

	/**
	 * Counts the quotes built in the constructor; nothing in this class adds or removes them
	 * later.
	 */
	public final int size() {
	  return quotes.size();
	}

}
