/*
 * Runs the full-screen screen of a quote game played with NFC tags. A background thread steps
 * through a state machine: it sets up a level, shows the level intro, runs a timed round, then
 * shows the score. During a round, each scanned tag is mapped through a random per-quote
 * permutation to one slice of the current quote, and that slice's text is drawn and its audio
 * played. A quote scores once the recent-tap history holds every slice; a new quote not yet heard
 * is then drawn. The event thread steers the game thread only through shared fields such as
 * running, roundActive, state, hintRequested and doubleTap, and through onTagDetected while a slice
 * is playing.
 */
package com.nokia.nfc.ui.examples.bardtap;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Button;
import unnamed.ButtonPanel;
import unnamed.GameUtil;
import unnamed.HighScoreDatabase;
import unnamed.MediaItem;
import unnamed.MediaManager;
import unnamed.NfcScanner;
import unnamed.NfcTag;
import unnamed.ResourceIndex;
import unnamed.TagListener;

public final class BardTapCanvas extends GameCanvas
    implements Runnable, CommandListener, TagListener
{
    private Random random;
    private Thread gameThread;
    private boolean running;
    /**
     * Seconds allowed. In level 0 this covers the whole game; in the difficulty-1 levels startTime
     * is reset after each scored quote, so it becomes a per-quote limit.
     */
    private int timeLimit = 180;
    private Image background;
    private MediaItem correctSound;
    private Graphics graphics;
    /**
     * Scanner singleton that queues scanned tags. Every wrapper below checks it for null, so they
     * all do nothing if it is missing.
     */
    private NfcScanner scanner;
    /**
     * Maps a scanned tag to a record index through indexOfTag. It is cleared at setup and after
     * every shuffle.
     */
    private ResourceIndex tagIndex;
    private boolean tapAgainWarning;
    /**
     * previousTapTime, lastTapTime and doubleTap are written on the event thread by
     * updateTapTiming; the play loop clears doubleTap when it reads it.
     */
    private long previousTapTime;
    private long lastTapTime;
    private boolean doubleTap;
    /**
     * Holds the receipt time of the most recent tag taken by pickTappedIndex; onTagDetected
     * measures elapsed time from it.
     */
    private long lastTagTime;
    private int cardsSeen;
    private boolean needsRedraw;
    private QuoteBank deck;
    private int difficulty;
    private int modeIndex;
    private String modeDescription;
    private int cardCount;
    private boolean showQuoteText;
    private boolean showBubble;
    private boolean paused;
    /**
     * Game state: 1 is setup, 2 is intro, 6 is play, 7 is results and 8 is idle. run switches on
     * it, and commandAction can also set it.
     */
    private int state;
    private long startTime;
    private boolean roundActive;
    private int score;
    private int bestScore;
    private HighScoreDatabase scoreStore;
    /**
     * Maps a raw tag index, modulo its length, to a slice number of the current quote; -1 marks a
     * slot not yet filled while shuffling.
     */
    private int[] shuffledOrder;
    private boolean[] revealed;
    private Quote currentQuote;
    private TapRecord tapRecord;
    /**
     * Full texts of the quotes scored this game, stored with key equal to value so it works as a
     * set that prevents repeats.
     */
    private Hashtable heardQuotes;
    /**
     * Raw index of the last counted tap, or -1 when none; tapping the same tag again only replays
     * it.
     */
    private int lastTapped;
    private TapHistory history;
    /**
     * tapCount counts the counted taps in the current quote, and tapCountAtAdvice holds its value
     * when the "start over" screen was last drawn.
     */
    private int tapCount;
    private int tapCountAtAdvice;
    private boolean startOverAdvised;
    private Command goCommand;
    private Command playAgainCommand;
    private Command yesCommand;
    private Command helpCommand;
    private Command aboutCommand;
    private Command exitCommand;
    private boolean newHighScore;
    private Font smallFont;
    private Font largeFont;
    private Font normalFont;
    private Font hintFont;
    private Thread tapThread;
    private boolean tapInProgress;
    private Alert stopAlert;
    private Command noCommand;
    private Command optionsCommand;
    private ButtonPanel buttonBar;
    private Button optionsButton;
    private Button helpButton;
    private Button exitButton;
    private Button replayButton;
    private boolean hintButtonEnabled;
    private Button hintButton;
    private Command getHintCommand;
    private Command hintYesCommand;
    private Alert hintAlert;
    /**
     * Set on the event thread by requestHint and consumed by the play loop, which shows the hint
     * and plays the whole quote.
     */
    private boolean hintRequested;

    public BardTapCanvas()
    {
        // Passing false leaves key events enabled, so keyReleased below is called.
        super(false);
        random = new Random();
        gameThread = null;
        running = false;
        timeLimit = 180;
        tapAgainWarning = false;
        previousTapTime = 0L;
        lastTapTime = System.currentTimeMillis();
        doubleTap = false;
        lastTagTime = 0L;
        cardsSeen = 0;
        needsRedraw = false;
        deck = new QuoteBank();
        difficulty = 0;
        modeDescription = "";
        cardCount = 0;
        showQuoteText = false;
        showBubble = false;
        paused = false;
        state = 1;
        startTime = 0L;
        roundActive = false;
        score = 0;
        bestScore = 0;
        scoreStore = null;
        shuffledOrder = null;
        revealed = null;
        currentQuote = null;
        lastTapped = -1;
        tapCount = 0;
        tapCountAtAdvice = 0;
        startOverAdvised = false;
        tapInProgress = false;
        hintButtonEnabled = true;
        hintRequested = false;
        // The background image, the score store and the scanner all come from singletons, which
        // must be ready before this canvas is built.
        background = MainMIDlet.getBackgroundImage();
        scoreStore = MainMIDlet.getInstance().getHighScores();
        scanner = NfcScanner.getInstance();
        tagIndex = new ResourceIndex();
        tapRecord = new TapRecord();
        heardQuotes = new Hashtable();
        // All drawing goes to this one off-screen buffer and only appears on flushGraphics.
        setFullScreenMode(true);
        graphics = getGraphics();
        normalFont = graphics.getFont();
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        hintFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        yesCommand = new Command("Yes", Command.SCREEN, 2);
        goCommand = new Command("Go!", Command.EXIT, 0);
        playAgainCommand = new Command("Play Again!", Command.EXIT, 0);
        helpCommand = new Command("Help", Command.SCREEN, 2);
        aboutCommand = new Command("About", Command.SCREEN, 1);
        addCommand(aboutCommand);
        exitCommand = new Command("Exit", Command.SCREEN, 4);
        addCommand(exitCommand);
        correctSound = new MediaItem("Correct", "/correct.png", "/correct.mp3", "audio/mp3");
        setCommandListener(this);
        // The on-screen buttons wrap the same Command objects, so a button press and a soft-key
        // command reach commandAction identically.
        // Confirmation opened by Options. Yes ends the game and No returns to this canvas. The
        // alert closes on its own after 10 seconds.
        stopAlert = new Alert(null, "Stop playing?", null, AlertType.CONFIRMATION);
        stopAlert.addCommand(yesCommand);
        stopAlert.setTimeout(10000);
        stopAlert.setCommandListener(this);
        noCommand = new Command("No", Command.CANCEL, 0);
        stopAlert.addCommand(noCommand);
        optionsCommand = new Command("Options", Command.SCREEN, 0);
        buttonBar = new ButtonPanel();
        // Each button carries its Command together with an image, a position and an anchor;
        // buttonBar picks which of them are shown for each state.
        optionsButton = new Button(optionsCommand, "/Btn_exit-01.png", 23, 584, Graphics.VCENTER | Graphics.LEFT);
        helpButton = new Button(helpCommand, "/Btn_help-01.png", 92, 584, Graphics.VCENTER | Graphics.LEFT);
        exitButton = new Button(exitCommand, "/Btn_exit-01.png", 23, 584, Graphics.VCENTER | Graphics.LEFT);
        replayButton = new Button(yesCommand, "/Btn_replay-01.png", 92, 584, Graphics.VCENTER | Graphics.LEFT);
        getHintCommand = new Command("Get Hint", Command.SCREEN, 2);
        hintButton = new Button(getHintCommand, "/HintIcon.png", 337, 320, Graphics.VCENTER | Graphics.RIGHT);
        hintYesCommand = new Command("Yes", Command.SCREEN, 2);
        // Hint confirmation: Yes calls requestHint, and No shares noCommand with the stop alert.
        hintAlert = new Alert(null, "Do you want to get a hint in exchange for 30 seconds?", null, AlertType.CONFIRMATION);
        hintAlert.addCommand(hintYesCommand);
        hintAlert.setTimeout(10000);
        hintAlert.setCommandListener(this);
        hintAlert.addCommand(noCommand);
    }

    /**
     * Prefetches the correct-answer sound and a wav player. It runs at every level intro and, on
     * legacy platforms, again when a quote scores.
     */
    private void prefetchSounds()
    {
        MediaManager.prefetchPlayer(correctSound.getAudioPath(), correctSound.getAudioType());
        MediaManager.prefetchPlayer("/highc.wav", "audio/wav");
    }

    /**
     * Resumes the tag scanner when the canvas becomes visible and pauses it when the canvas is
     * hidden, for example behind an alert.
     */
    protected final void showNotify()
    {
        resumeScanner();
    }

    protected final void hideNotify()
    {
        pauseScanner();
    }

    /**
     * Always resets to setup state. A new thread is started only when none is running, so a
     * running loop simply picks up state 1 on its next pass.
     */
    public final void start()
    {
        roundActive = false;
        state = 1;
        if(!running)
        {
            gameThread = new Thread(this);
            running = true;
            gameThread.start();
        }
        resumeScanner();
    }

    private void resumeScanner()
    {
        if(scanner != null)
            scanner.resume();
    }

    private void pauseScanner()
    {
        if(scanner != null)
            scanner.pause();
    }

    private void clearTags()
    {
        if(scanner != null)
            scanner.resetQueue();
    }

    private void cancelTagWait()
    {
        if(scanner != null)
            scanner.cancelWait();
    }

    /**
     * Returns the raw index of the newest scanned tag, or -1 when no tag arrived or the scanner is
     * missing. A negative indexOfTag result is returned unchanged.
     */
    private int pickTappedIndex()
    {
        if(scanner != null)
        {
            NfcTag latestTag = null;
            cardsSeen = 0;
            // Drain all queued tags, keeping only the most recent one
            for(NfcTag next = scanner.waitForTag(2, 50); next != null; next = scanner.waitForTag(2, 0))
            {
                latestTag = next;
                cardsSeen++;
                GameUtil.sleepFully(25L);
            }

            if(latestTag != null)
            {
                // Recording the tag's receipt time here gives onTagDetected the age of the last
                // tap.
                lastTagTime = latestTag.getReceivedAt();
                int index = tagIndex.indexOfTag(latestTag);
                // The modulo folds record indices onto the card slots; for example, with 4 cards
                // an index of 6 becomes 2.
                if(shuffledOrder != null && shuffledOrder.length > 0 && index >= 0)
                    index %= shuffledOrder.length;
                return index;
            }
            return -1;
        }
        return -1;
    }

    private void removeGameCommands()
    {
        removeCommand(goCommand);
        removeCommand(playAgainCommand);
    }

    /**
     * Game-thread loop. Each pass runs one state's work and sets the next state. States 7 and 8
     * wait for the event thread to end or restart the game.
     */
    public final void run()
    {
        while(true)
        {
            // Once the Yes command clears running, the thread shows the setup screen and ends;
            // start() creates a fresh thread next time.
            if(!running)
            {
                MainMIDlet.getInstance().showSetupCanvas();
                return;
            }
            System.gc();
            switch(state)
            {
            case 1:
            {
                // Set up a new game from the selected level and card count
                removeGameCommands();
                currentQuote = null;
                drawBackground();
                flushGraphics();
                tagIndex.clear();
                heardQuotes.clear();
                SetupCanvas setupCanvas = MainMIDlet.getInstance().getSetupCanvas();
                modeIndex = setupCanvas.getSelectedLevel();
                // Level table: level 0 gives 180 s for the whole game, level 1 gives 30 s per
                // quote, and level 2 gives 20 s per quote with quote text, bubble and hint button
                // hidden. Any other index keeps the previous settings.
                switch(modeIndex)
                {
                case 0:
                    difficulty = 0;
                    timeLimit = 180;
                    showQuoteText = true;
                    showBubble = true;
                    hintButtonEnabled = true;
                    modeDescription = "Do as many quotes as you can\nin 3 minutes.";
                    break;
                case 1:
                    difficulty = 1;
                    timeLimit = 30;
                    showQuoteText = true;
                    showBubble = true;
                    hintButtonEnabled = true;
                    modeDescription = "Do as many quotes as you can\nwith only 30 s per quote.";
                    break;
                case 2:
                    difficulty = 1;
                    timeLimit = 20;
                    showQuoteText = false;
                    showBubble = false;
                    hintButtonEnabled = false;
                    modeDescription = "Complete quotes in less than 20 s\nwith no hints.";
                    break;
                default:
                    break;
                }
                cardCount = setupCanvas.getSelectedCount();
                // Sizes shuffledOrder to the chosen card count before shuffleCards runs in the
                // intro.
                initShuffle();
                state = 2;
                break;
            }
            case 2:
            {
                // Show the level intro for at least three seconds
                long introStart = System.currentTimeMillis();
                // The best score is looked up under the key for the card count and level.
                bestScore = scoreStore.getScore(buildScoreKey());
                score = 0;
                buttonBar.clear();
                buttonBar.add(optionsButton);
                buttonBar.add(helpButton);
                if(hintButtonEnabled)
                    buttonBar.add(hintButton);
                int centerX = getWidth() / 2;
                drawBackground();
                MediaManager.drawImage(graphics, "/Shakespeare_bgForText-01.png", centerX, 98, 17);
                graphics.setFont(normalFont);
                graphics.setColor(0);
                GameUtil.drawWrappedText(graphics, SetupCanvas.levelNames[modeIndex], centerX, 161, 316, 33);
                graphics.setFont(smallFont);
                GameUtil.drawWrappedText(graphics, modeDescription, centerX, 169, 316, 17);
                graphics.setColor(0);
                graphics.setFont(normalFont);
                flushGraphics();
                prefetchSounds();
                // The shuffle and sound happen inside the intro window, so their time counts
                // toward the 3 s; for example, if the work took 1200 ms, the thread sleeps 1800
                // ms.
                shuffleCards();
                long introLeft = 3000L - (System.currentTimeMillis() - introStart);
                if(introLeft > 0L)
                    GameUtil.sleepSilently(introLeft);
                state = 6;
                break;
            }
            case 6:
            {
                removeGameCommands();
                newHighScore = false;
                drawBackground();
                flushGraphics();
                clearTags();
                tapRecord.reset();
                resetHistory();
                tapAgainWarning = false;
                lastTapped = -1;
                // A fresh reveal array and history are made per game, sized to cardCount.
                revealed = new boolean[cardCount];
                lastTagTime = System.currentTimeMillis();
                roundActive = true;
                // startTime drives remainingSeconds. The loop ends after the limit has fully
                // passed: with 180 s, elapsed 180.9 s still gives 0 and continues, while 181 s
                // gives -1 and stops.
                startTime = System.currentTimeMillis();
                while(remainingSeconds() >= 0L && running && roundActive && !allQuotesHeard())
                {
                    System.gc();
                    // Hint display: shows speaker, play and reference, and plays the full quote.
                    // It needs currentQuote set, which the intro shuffle guarantees.
                    if(hintRequested)
                    {
                        drawBackground();
                        drawSpeechBubbleMain();
                        drawQuoteBubble();
                        int centerX = getWidth() / 2;
                        MediaManager.drawImage(graphics, "/Speech_bubble_source-01.png", centerX, 17, 17);
                        graphics.setColor(15814986);
                        graphics.setFont(normalFont);
                        GameUtil.drawWrappedText(graphics, "HINT", centerX, 49, 316, 65);
                        graphics.setFont(hintFont);
                        String source = currentQuote.play;
                        if(currentQuote.reference != null && currentQuote.reference.length() > 0)
                        {
                            String withReference = (new StringBuffer(String.valueOf(source))).append(" (").append(currentQuote.reference).append(")").toString();
                            if(normalFont.stringWidth(withReference) < 316)
                                source = withReference;
                        }
                        GameUtil.drawWrappedText(graphics, source, centerX, 55, 316, 17);
                        flushGraphics();
                        currentQuote.playAll();
                        // The hint costs 30 s of the clock, as its confirmation says.
                        startTime -= 30000L;
                        hintRequested = false;
                        clearTags();
                        tapAgainWarning = false;
                    }
                    // Priority of the waiting screen: a "tap again" warning from onTagDetected
                    // comes first, then the "start over" advice, then the normal instructions.
                    if(tapAgainWarning)
                    {
                        int centerX = getWidth() / 2;
                        drawBackground();
                        if(showBubble)
                            drawSourceBubble();
                        MediaManager.drawImage(graphics, "/BG_04-01.png", centerX, 98, 17);
                        graphics.setFont(normalFont);
                        graphics.setColor(0xffffff);
                        GameUtil.drawWrappedText(graphics, "TAP YOUR CHOICE AGAIN.", centerX, 161, 316, 33);
                        graphics.setColor(0xf1a39b);
                        graphics.setFont(smallFont);
                        GameUtil.drawWrappedText(graphics, "To avoid confusion, listen first\nbefore tapping the next tag.", centerX, 169, 316, 17);
                        graphics.setColor(0);
                        graphics.setFont(normalFont);
                        flushGraphics();
                    } else
                    if(startOverAdvised)
                    {
                        int centerX = getWidth() / 2;
                        drawBackground();
                        if(showBubble)
                            drawSourceBubble();
                        graphics.setFont(normalFont);
                        MediaManager.drawImage(graphics, "/BG_03-01.png", centerX, 98, 17);
                        graphics.setColor(0xd9d708);
                        GameUtil.drawWrappedText(graphics, "TRY STARTING OVER.\n", centerX, 163, 316, 33);
                        graphics.setFont(smallFont);
                        graphics.setColor(0xb0b0b0);
                        GameUtil.drawWrappedText(graphics, "Tap all the cards again\nin a different order.", centerX, 171, 316, 17);
                        graphics.setColor(0);
                        graphics.setFont(normalFont);
                        flushGraphics();
                        // Recording the tap count here means the advice is offered again only
                        // after at least cardCount more taps.
                        tapCountAtAdvice = tapCount;
                    } else
                    {
                        int centerX = getWidth() / 2;
                        drawBackground();
                        if(showBubble)
                            drawSourceBubble();
                        graphics.setFont(normalFont);
                        MediaManager.drawImage(graphics, "/BG_03-01.png", centerX, 98, 17);
                        graphics.setColor(0xd9d708);
                        GameUtil.drawWrappedText(graphics, "TAP A TAG TO HEAR\nPART OF THE QUOTE.\n", centerX, 163, 316, 33);
                        graphics.setFont(smallFont);
                        graphics.setColor(0xb0b0b0);
                        String howToScore = (new StringBuffer("Tap all ")).append(cardCount).append(" tags\nin correct order to score.").toString();
                        GameUtil.drawWrappedText(graphics, howToScore, centerX, 171, 316, 17);
                        graphics.setColor(0);
                        graphics.setFont(normalFont);
                        flushGraphics();
                    }
                    // This call blocks while waiting for tags. roundActive and running are checked
                    // afterward because the Yes command may have ended the game meanwhile.
                    int tapped = pickTappedIndex();
                    if(roundActive && running)
                    {
                        if(doubleTap)
                            doubleTap = false;
                        if(tapped != -1)
                        {
                            tapAgainWarning = false;
                            int cardIndex = toCardIndex(tapped);
                            // Only tags whose slice text exists for this card count are counted.
                            String sliceText = currentQuote.getSliceText(cardCount, cardIndex);
                            if(sliceText != null)
                            {
                                // Tapping the same tag again only replays its part
                                if(tapped == lastTapped)
                                {
                                    speakCard(tapped);
                                    tapAgainWarning = false;
                                    // continue skips the tap count, history and scoring, and goes
                                    // straight back to the loop condition.
                                    continue;
                                }
                                lastTapped = tapped;
                                tapCount++;
                                showCardText(tapped);
                                int recorded = tapRecord.indexOfTap(tapped);
                                // The tap record is cleared when the first slice is tapped or when
                                // this tag is already recorded, then this tag is recorded.
                                if(cardIndex == 0 || recorded >= 0)
                                    tapRecord.reset();
                                if(tapped >= 0 && tapped < revealed.length)
                                    tapRecord.recordTap(tapped, 1);
                                if(revealed != null && tapped >= 0 && tapped < revealed.length)
                                    revealed[tapped] = true;
                                // Keep only the most recent taps in the history
                                history.recentCards.addElement(new Integer(cardIndex));
                                if(history.recentCards.size() > history.capacity)
                                    history.recentCards.removeElementAt(0);
                                // The quote scores when the recent history holds every slice
                                // number. For example, with 3 cards, history [2,0,1] has 3
                                // distinct values and scores, while [0,2,0] does not.
                                boolean scored = history.distinctCount() == cardCount;
                                speakCard(tapped);
                                if(scored)
                                {
                                    String quoteText = currentQuote.getFullText();
                                    score++;
                                    if(correctSound != null)
                                    {
                                        drawBackground();
                                        drawSpeechBubbleMain();
                                        drawQuoteBubble();
                                        drawSourceBubble();
                                        Image image = correctSound.loadImage();
                                        if(image != null)
                                            graphics.drawImage(image, getWidth() / 2, 382, 3);
                                        flushGraphics();
                                        if(NfcScanner.isLegacyPlatform())
                                            prefetchSounds();
                                        // Plays the correct sound and waits out what is left of it. For
                                        // example, a 1200 ms clip after the 250 ms sleep and 50 ms
                                        // of other work leaves 900 ms to sleep.
                                        long soundStart = System.currentTimeMillis();
                                        long soundLeft = correctSound.playAudio();
                                        GameUtil.sleepFully(250L);
                                        soundLeft -= System.currentTimeMillis() - soundStart;
                                        if(soundLeft > 0L)
                                            GameUtil.sleepFully(soundLeft);
                                        currentQuote.playAll();
                                    }
                                    heardQuotes.put(quoteText, quoteText);
                                    tapRecord.reset();
                                    resetHistory();
                                    // Once every quote in the deck has been heard, the set is
                                    // emptied so the redraw loop below can accept any quote.
                                    if(allQuotesHeard())
                                        heardQuotes.clear();
                                    String nextText;
                                    // Redraws until the quote text is unheard, or until
                                    // allQuotesHeard reports the deck exhausted.
                                    do
                                    {
                                        shuffleCards();
                                        nextText = currentQuote.getFullText();
                                    } while(heardQuotes.contains(nextText) && !allQuotesHeard());
                                    // For per-quote levels, restarting the clock gives each new
                                    // quote the full time limit.
                                    if(difficulty == 1)
                                        startTime = System.currentTimeMillis();
                                    clearTags();
                                } else
                                {
                                    // Example: with 4 cards, a full history and 4 taps since the
                                    // last advice, the "start over" screen is offered on the next
                                    // pass.
                                    startOverAdvised = history.isFull() && tapCount - tapCountAtAdvice >= cardCount;
                                }
                                if(tapAgainWarning)
                                    clearTags();
                            }
                        }
                    }
                }
                // The round ends when time runs out, the game is stopped, or the deck is
                // exhausted.
                roundActive = false;
                state = 7;
                break;
            }
            case 7:
            {
                buttonBar.clear();
                buttonBar.add(exitButton);
                buttonBar.add(replayButton);
                String scoreKey = buildScoreKey();
                int storedBest = scoreStore.getScore(scoreKey);
                newHighScore = false;
                // The store is updated only when strictly beaten, so a tie keeps the old best and
                // shows the normal score screen.
                if(score > storedBest)
                {
                    scoreStore.setScore(scoreKey, score);
                    bestScore = score;
                    newHighScore = true;
                }
                if(newHighScore)
                {
                    int centerX = getWidth() / 2;
                    drawBackground();
                    MediaManager.drawImage(graphics, "/Shakespeare_highscore.png", centerX, 28, 17);
                    graphics.setFont(largeFont);
                    GameUtil.drawWrappedText(graphics, Integer.toString(bestScore), centerX, 167, 316, 65);
                    flushGraphics();
                    playGameEndSound();
                    long clipStart = System.currentTimeMillis();
                    // startPlayback returns the clip length; the thread sleeps for the part not
                    // already spent, as in the other playback waits.
                    long clipLeft = MediaManager.startPlayback("/excellentgoodifaith808.mp3", "audio/mp3");
                    clipLeft -= System.currentTimeMillis() - clipStart;
                    if(clipLeft > 0L)
                        GameUtil.sleepFully(clipLeft);
                    graphics.setFont(normalFont);
                } else
                {
                    int centerX = getWidth() / 2;
                    drawBackground();
                    graphics.setFont(largeFont);
                    MediaManager.drawImage(graphics, "/Shakespeare_yourscore.png", centerX, 28, 17);
                    graphics.setColor(0);
                    GameUtil.drawWrappedText(graphics, Integer.toString(score), 240, 125, 316, 68);
                    graphics.setColor(0xb0b0b0);
                    GameUtil.drawWrappedText(graphics, Integer.toString(bestScore), 240, 160, 316, 68);
                    flushGraphics();
                    playGameEndSound();
                    long clipStart = System.currentTimeMillis();
                    long clipLeft = MediaManager.startPlayback("/alliswellended.mp3", "audio/mp3");
                    clipLeft -= System.currentTimeMillis() - clipStart;
                    if(clipLeft > 0L)
                        GameUtil.sleepFully(clipLeft);
                    graphics.setFont(normalFont);
                }
                // State 8 idles until a command restarts or ends the game.
                state = 8;
                break;
            }
            case 8:
                GameUtil.sleepFully(100L);
                break;
            default:
                GameUtil.sleepFully(25L);
                break;
            }
        }
    }

    /**
     * Redraws the whole frame: background image or white fill, the face image, the buttons and,
     * during and after play, the score panel.
     */
    private void drawBackground()
    {
        int width = getWidth();
        int height = getHeight();
        if(background != null)
        {
            graphics.drawImage(background, width / 2, height / 2, 3);
        } else
        {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, width, height);
        }
        System.gc();
        // The smiling face image is used only on the result screens, states 7 and 8.
        if(state != 7 && state != 8)
            MediaManager.drawImage(graphics, "/Shakespeare-01.png", getWidth() / 2, 382, 3);
        else
            MediaManager.drawImage(graphics, "/Shakespeare_smile-01.png", getWidth() / 2, 382, 3);
        buttonBar.draw(graphics);
        if(state == 6 || state == 7 || state == 8)
        {
            graphics.setColor(0);
            graphics.setFont(smallFont);
            graphics.drawString("SCORE", 224, 550, 36);
            graphics.drawString("BEST", 224, 581, 36);
            graphics.drawString("TIME", 224, 612, 36);
            graphics.setFont(largeFont);
            int right = getWidth() - 23;
            long secondsLeft = remainingSeconds();
            // Remaining time shows "NONE" at zero or below, for example after the round ends.
            String time = secondsLeft <= 0L ? "NONE" : (new StringBuffer(String.valueOf(secondsLeft))).append(" s").toString();
            graphics.drawString(Integer.toString(score), right, 550, 40);
            graphics.drawString(Integer.toString(bestScore), right, 581, 40);
            graphics.drawString(time, right, 612, 40);
            graphics.setFont(normalFont);
        }
    }

    /**
     * Draws the speaker and play. The reference is appended in parentheses only if the combined
     * text is narrower than the 316-pixel wrap width.
     */
    private void drawSourceBubble()
    {
        int centerX = getWidth() / 2;
        MediaManager.drawImage(graphics, "/Speech_bubble_source-01.png", centerX, 17, 17);
        graphics.setColor(0);
        graphics.setFont(hintFont);
        GameUtil.drawWrappedText(graphics, (new StringBuffer(String.valueOf(currentQuote.speaker))).append(" in").toString(), centerX, 49, 316, 65);
        graphics.setFont(normalFont);
        String source = currentQuote.play;
        if(currentQuote.reference != null && currentQuote.reference.length() > 0)
        {
            String withReference = (new StringBuffer(String.valueOf(source))).append(" (").append(currentQuote.reference).append(")").toString();
            if(normalFont.stringWidth(withReference) < 316)
                source = withReference;
        }
        GameUtil.drawWrappedText(graphics, source, centerX, 55, 316, 17);
    }

    /**
     * Draws the whole current quote in the main bubble area.
     */
    private void drawQuoteBubble()
    {
        graphics.setFont(normalFont);
        drawText(graphics, currentQuote.getFullText(), getWidth() / 2, 165, 316, 3);
    }

    /**
     * Every slot starts at -1 so shuffleCards can tell free slots from filled ones.
     */
    private void initShuffle()
    {
        shuffledOrder = new int[cardCount];
        for(int i = 0; i < cardCount; i++)
            shuffledOrder[i] = -1;

    }

    /**
     * Picks a random quote and builds a permutation by rejection sampling: each slice number
     * retries random slots until it finds a free one. This ends because shuffledOrder has exactly
     * cardCount slots; with 0 cards no random call is made.
     */
    private void shuffleCards()
    {
        initShuffle();
        currentQuote = deck.randomQuote();
        int slot = 0;
        for(int slice = 0; slice < cardCount; slice++)
        {
            do
            {
                slot = random.nextInt(shuffledOrder.length);
            } while(shuffledOrder[slot] != -1);
            shuffledOrder[slot] = slice;
            System.out.println((new StringBuffer("shuffledCards[")).append(slot).append("]=").append(slice).toString());
        }

        tagIndex.clear();
    }

    /**
     * Maps a raw tag index to a slice number through the permutation. For example, with order
     * [2,0,1], index 4 folds to 1 and gives slice 0. It falls back to slice 0 when there is no
     * permutation or the index is negative.
     */
    private int toCardIndex(int tapped)
    {
        if(shuffledOrder != null && shuffledOrder.length > 0 && tapped >= 0)
        {
            return shuffledOrder[tapped % shuffledOrder.length];
        } else
        {
            return 0;
        }
    }

    /**
     * Starts a new history sized to the card count and clears all hint bookkeeping; it runs at
     * round start and after each scored quote.
     */
    private void resetHistory()
    {
        history = new TapHistory(cardCount);
        lastTapped = -1;
        tapCount = 0;
        tapCountAtAdvice = 0;
        startOverAdvised = false;
    }

    /**
     * Integer division drops partial seconds, so 65,400 ms elapsed of 180 s gives 115.
     */
    private long remainingSeconds()
    {
        return (long)timeLimit - (System.currentTimeMillis() - startTime) / 1000L;
    }

    /**
     * True once the number of scored quote texts reaches the deck size.
     */
    private boolean allQuotesHeard()
    {
        return heardQuotes.size() >= deck.size();
    }

    /**
     * Shows and plays one slice. tapThread and tapInProgress let onTagDetected, running on another
     * thread, interrupt or warn during the blocking playSlice call.
     */
    private void speakCard(int tapped)
    {
        showCardText(tapped);
        tapThread = Thread.currentThread();
        tapInProgress = true;
        currentQuote.playSlice(cardCount, toCardIndex(tapped));
        tapInProgress = false;
        drawBackground();
        flushGraphics();
    }

    /**
     * Draws in black at the given x and y 165, wrapped to 316 pixels, anchored HCENTER | VCENTER.
     */
    private static void drawText(Graphics g, String text, int x, int y, int width, int anchor)
    {
        g.setColor(0);
        GameUtil.drawWrappedText(g, text, x, 165, 316, 3);
    }

    /**
     * When quote text is hidden (level 2), ". . ." is shown instead of the slice.
     */
    private void showCardText(int tapped)
    {
        String text = ". . .";
        if(showQuoteText)
            text = currentQuote.getSliceText(cardCount, toCardIndex(tapped));
        drawBackground();
        if(showBubble)
            drawSourceBubble();
        graphics.setFont(normalFont);
        drawSpeechBubbleMain();
        drawText(graphics, text, getWidth() / 2, 165, 316, 3);
        flushGraphics();
    }

    private void drawSpeechBubbleMain()
    {
        MediaManager.drawImage(graphics, "/Speech_bubble_main-01.png", 15, 98, 20);
    }

    /**
     * Blocks until the game-end clip's reported length has passed.
     */
    private static void playGameEndSound()
    {
        long clipStart = System.currentTimeMillis();
        long clipLeft = MediaManager.startPlayback("/gameend.mp3", "audio/mp3");
        clipLeft -= System.currentTimeMillis() - clipStart;
        if(clipLeft > 0L)
            GameUtil.sleepFully(clipLeft);
    }

    /**
     * Runs on the event thread. It only sets flags, state or the current screen; the game thread
     * acts on them in its next pass.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        MainMIDlet midlet = MainMIDlet.getInstance();
        if(command == exitCommand)
            midlet.destroyApp(true);
        else
        if(command == yesCommand)
        {
            // Ends the round and the game. The play loop exits at its condition or after
            // pickTappedIndex returns, and run then hands back to the setup screen.
            roundActive = false;
            running = false;
            pauseScanner();
            cancelTagWait();
            System.gc();
        } else
        if(command == aboutCommand)
            midlet.showAbout(this);
        else
        if(command == goCommand)
            state = 6;
        else
        if(command == playAgainCommand)
            state = 2;
        else
        if(command == helpCommand)
            MainMIDlet.getInstance().showHelp(this);
        else
        if(command == noCommand)
            Display.getDisplay(MainMIDlet.getInstance()).setCurrent(this);
        else
        if(command == optionsCommand)
            Display.getDisplay(MainMIDlet.getInstance()).setCurrent(stopAlert);
        else
        if(command == getHintCommand)
        {
            // Ignored while a hint is already pending, so repeated presses queue only one hint;
            // otherwise the hint confirmation asks first.
            if(!hintRequested)
                Display.getDisplay(MainMIDlet.getInstance()).setCurrent(hintAlert);
        } else
        if(command == hintYesCommand)
        {
            Display.getDisplay(MainMIDlet.getInstance()).setCurrent(this);
            requestHint();
        }
    }

    /**
     * Any touch calls cancelWait on the scanner; a press also lets the button bar dispatch a
     * command, as on the other screens, and a release updates double-tap timing.
     */
    protected final void pointerDragged(int x, int y)
    {
        cancelTagWait();
    }

    protected final void pointerPressed(int x, int y)
    {
        cancelTagWait();
        buttonBar.handlePointer(x, y, this, this);
    }

    protected final void pointerReleased(int x, int y)
    {
        updateTapTiming();
        cancelTagWait();
    }

    protected final void keyReleased(int keyCode)
    {
        super.keyReleased(keyCode);
        updateTapTiming();
        cancelTagWait();
    }

    /**
     * Flags a double tap when two releases come within 400 ms; for example, releases at 1000 and
     * 1300 ms. Both times are then zeroed, so a third release is compared against 0 and is not
     * counted again.
     */
    private void updateTapTiming()
    {
        previousTapTime = lastTapTime;
        lastTapTime = System.currentTimeMillis();
        if(lastTapTime - previousTapTime < 400L)
            doubleTap = true;
        else
            doubleTap = false;
        if(doubleTap)
        {
            lastTapTime = 0L;
            previousTapTime = 0L;
        }
    }

    /**
     * While a slice plays and tags are waiting: if at least 1700 ms have passed since the last
     * tag, the playing thread is interrupted; otherwise the device vibrates for 200 ms and the
     * "tap again" screen is requested.
     */
    public final void onTagDetected()
    {
        if(tapInProgress)
        {
            long sinceLastTag = System.currentTimeMillis() - lastTagTime;
            boolean tagsWaiting = scanner.pendingCount() > 0;
            if(tagsWaiting && sinceLastTag >= 1700L)
            {
                if(tapThread != null)
                    tapThread.interrupt();
            } else
            if(tagsWaiting)
            {
                tapAgainWarning = true;
                Display.getDisplay(MainMIDlet.getInstance()).vibrate(200);
            }
        }
    }

    /**
     * The score of a count and level that has none stored yet: 0, whatever the level.
     */
    public static int getDefaultScore()
    {
        return 0;
    }

    /**
     * Score key for a card count and level; for example, 4 cards at level 1 gives "n=4,l=1".
     */
    private String buildScoreKey()
    {
        return (new StringBuffer("n=")).append(cardCount).append(",l=").append(modeIndex).toString();
    }

    /**
     * Sets the flag and cancels the scanner wait, as pointer events do; the play loop shows the
     * hint at the start of its next pass.
     */
    private void requestHint()
    {
        hintRequested = true;
        cancelTagWait();
    }
}
