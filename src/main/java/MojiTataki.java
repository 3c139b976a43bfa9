/*
 * Runs a typing game as an applet: one animation thread steps the integer state through cover,
 * curtain, Ready countdown, play and closing screens, drawing each frame into an off-screen image
 * that is then copied to the screen. During play, each of six Pots may pop up a character, and
 * keyReleased on the event thread scores a keystroke against them. Both threads lock each pot
 * while touching it. init must run first: it loads images, builds the pots and balloons, hands
 * them the shared buffer graphics and calls set_start before the thread starts. Buttons then move
 * between rounds through actionPerformed and set_start.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

//***********************************************************************  
public class MojiTataki extends Applet
        implements Runnable, ActionListener,
        MouseListener, KeyListener, MouseMotionListener {
    //---------------------- 定数類
    String sign = "ver1.12(2002/06/13)";
    /**
     * Only used in init, to give each pot its own random seed.
     */
    Random random = new Random();
    //---------------------- リソース関連
    Image buf;
    /**
     * Every frame is drawn through buf_g into buf, and only the finished image is copied through
     * main_g, so the screen never shows a half-drawn frame.
     */
    Graphics main_g, buf_g;
    String msg;
    /**
     * Fixed size used for layout, the back buffer and all drawing positions; the real applet size
     * is never read.
     */
    Dimension applet_size = new Dimension(350, 380);
    URL codebase;
    // Sounds
    AudioClip fail_audio = null;
    AudioClip ok_audio = null;
    AudioClip bound_audio = null;
    AudioClip goal_audio = null;
    String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Letters each pot may ask for, one string per pot; the space in the first and last strings
     * lets those pots show the special character drawn from abc_img[26].
     */
    String[] quiz_str = {
            "QWERT ", "YUIOP", "ASDFG", "HJKLK", "ZXCVB", "NMNM "
    };
    Image pot_bg_img, pot_fg_img, balloon_img, title_img;
    Image onpu_img, over_img, ready_img, batu_img, go_img;
    Image num_img[] = new Image[10];
    /**
     * Slots 0 to 25 hold the letter images and slot 26 the image for space, matching the indexes
     * of Pots.abc.
     */
    Image abc_img[] = new Image[27];


    Color skyblue = new Color(198, 255, 255);
    //---------------------- 瓶の初期化
    Pots[] pots = new Pots[6];
    Balloon[] balloons = new Balloon[3];
    int max_pots = 6;
    int max_balloons = 3;
    //---------------------- Thread使用
    Thread thread = null;
    boolean soundflag, gameflag = false;
    //---------------------- misc
    int i, j;
    public int score , xpos, ypos;
    /**
     * Values: 0 cover, 1 curtain, 2 Ready countdown, 3 play, 4 closing curtain, 5 loading message,
     * and 10, which has no case and so leaves the final frame on screen.
     */
    int state = 0;
    int loop;
    /**
     * anime_loop counts frames within the current animation and is reset to 0 at each state
     * change; speed is the frame delay in milliseconds.
     */
    int anime_loop = 0, speed = 100;
    /**
     * Times are counted in frames: 600 frames at 100 ms is a 60 second round; badtime is how many
     * more frames the miss mark stays visible.
     */
    int time_limit = 600, time, hits, badtime, penalty = -5;
    //---------------------- Parameter関連
    private final String labelParam = "label";
    private final String backgroundParam = "background";
    private final String foregroundParam = "foreground";
    //---------------------- コンポーネント類は居属性にする。
    Label label1 = new Label();
    Button startButton = new Button("START");
    Button okButton = new Button("登録する");
    Button cancelButton = new Button("登録しない");
    Button continueButton = new Button("OK");
    Font scoreFont = new Font("Monospaced", Font.BOLD, 25);
    Font countFont = new Font("Monospaced", Font.BOLD, 50);
    Font msgFont = new Font("Monospaced", Font.PLAIN, 15);
    Font signFont = new Font("Monospaced", Font.ITALIC, 15);
    Font smallFont = new Font("Monospaced", Font.PLAIN, 12);
    Checkbox chk = new Checkbox("♪", false);

    //***********************************************************************

    public void stop() { if ( thread != null ) thread.stop(); thread = null;}
    public void start() { if ( thread == null ) { thread = new Thread(this); thread.start(); } }

    /////// MouseListener のdummy /////////////////////////////////////
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseDragged(MouseEvent e){}

    //***********************************************************************
    public void paint(Graphics g) {
        // paint only copies the back buffer; all drawing happens in run.
        g.drawImage(buf,0,0,this);
    }
    /**
     * On the cover, a release in the bottom 50 pixel strip opens the web page; it uses the
     * position saved by mouseMoved, the same strip that case 0 draws in red.
     */
    public void mouseReleased(MouseEvent e) {
        if ( state == 0 ){
            if ( ypos > applet_size.height -50 ){
                show_tabatech();
            }
        }
    }
    //***********************************************************************
    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
    /**
     * Saves the pointer for mouseReleased and for the cover highlight.
     */
    public void mouseMoved(MouseEvent e) {
        xpos = e.getX();
        ypos = e.getY();
    }

    //--------------------------------------------------------------------------------------------
    public String[][] getParameterInfo() {
        // usePageParamsとばっちり同じパラメータ名を指定
        // 後はパラメータの説明とカッコ良く
        String[][] info = {
                {labelParam, "String", "Label string to be displayed"},
                {backgroundParam, "String", "Background color, format \"rrggbb\""},
                {foregroundParam, "String", "Foreground color, format \"rrggbb\""},
        };
        return info;
    }

    /**
     * Converts frames left to seconds, e.g. 600 * 100 / 1000 = 60, drawn right-aligned so its last
     * digit sits at the screen centre.
     */
    void draw_time() {
        draw_num(time * speed / 1000, applet_size.width/2, applet_size.height/2+30);
    }
    //***********************************************************************
    void initForm() {
        // 画面のロケーションを変えるときはカスタマイズする
        //---------------------- 各ボタンの位置や表示
        int w = 80, h = 20;
        // Centres the buttons horizontally: (350 - 80) / 2 = 135.
        int x1 = (applet_size.width - w) / 2, y1 = 280;
        setBackground(Color.lightGray);
        setForeground(Color.black);
        // The null layout keeps the setBounds positions below from being overridden.
        setLayout(null);
        startButton.setBounds(x1, y1, w, h);
        add(startButton);
        startButton.addActionListener(this);
        // sound flag
        chk.setBounds(x1 + w + 5, y1, 50, h);
        chk.setBackground(skyblue);
        add(chk);

        // フッタに表示するコンポーネント。
        okButton.setBounds(x1, y1, w, h);
        // The ok, cancel and continue buttons stay hidden until a round ends; game_over shows
        // continueButton.
        okButton.setVisible(false);
        add(okButton);
        okButton.addActionListener(this);
        cancelButton.setBounds(x1, y1 + h + 5, w, h);
        cancelButton.setVisible(false);
        add(cancelButton);
        cancelButton.addActionListener(this);
        continueButton.addActionListener(this);
        continueButton.setBounds(x1, y1 + h + 5, w, h);
        continueButton.setVisible(false);
        add(continueButton);
        continueButton.addActionListener(this);

        //---------------------- リスナの追加
        addMouseListener(this);
        addKeyListener(this);
        addMouseMotionListener(this);
    }

    //*********************************************************************
    // Buffer Clear
    //*********************************************************************
    public void clear_img(Graphics g){
        g.setColor(skyblue);
        g.fillRect(0,0,applet_size.width,applet_size.height);
    }

    //***********************************************************************
    public void actionPerformed(ActionEvent e) {
        // START hides the controls, reads the sound box and loads the four clips once, since the
        // bound_audio check skips reloading on later rounds.
        if (e.getSource().equals(startButton)) {
            // スタートボタンとチェックボックスを消す
            startButton.setVisible(false);
            chk.setVisible(false);
            soundflag = chk.getState();
            if ( soundflag ){
                state = 5; // ロード画面にする。
                // 音楽をロードする。
                if (bound_audio == null) {
                    bound_audio = getAudioClip(getCodeBase(), "image/bound.au");
                    fail_audio = getAudioClip(getCodeBase(), "image/gashan.au");
                    ok_audio = getAudioClip(getCodeBase(), "image/ok.au");
                    goal_audio = getAudioClip(getCodeBase(), "image/gong.au");
                }
            }
            // Focus is needed for key events to reach keyReleased.
            requestFocus();
            // ゲームスタート
            state = 1;
        }
        // Either button ends the result screen and returns to the cover through set_start.
        if (e.getSource().equals(cancelButton) || e.getSource().equals(continueButton)) {
            set_start();
        }
    }

    //***********************************************************************
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    //***********************************************************************
    public synchronized void keyReleased(KeyEvent e) {
        if (state != 3) return;
        int points;
        char keychar = e.getKeyChar();
        // Quiz letters are upper case, so a lower-case key is converted to match.
        if (Character.isLowerCase(keychar))
            keychar = Character.toUpperCase(keychar);
        // Pots are tried in index order and the first match ends the search, so when two pots show
        // the same letter only the lower index is answered.
        for (int i = 0; i < max_pots; i++) {
            // 各ポットに正誤を判定して、mis 以外はスコアを加算
            synchronized (pots[i]) {
                points = pots[i].is_answer(keychar);
            }
            if (points != 0) {
                score = score + points;
                hits++;
                // A letter hit ends here with the bounce sound.
                if (keychar != ' ') {
                    if ( soundflag && bound_audio != null ) bound_audio.play();
                    return;
                }
                // スペースで正解した時は、出ている全カバコの得点をボーナスで入れる。
                if ( soundflag && ok_audio != null ) ok_audio.play();
                for (int j = 0; j < max_pots; j++) {
                    synchronized (pots[j]) {
                        points = pots[j].all_clear();
                    }
                    score = score + points;
                }
                return;
            }
        }
        // 5ポイント未満は減点しない。
        if (score >= 5) {
            score = score + penalty;
            // 効果音
            if ( soundflag && fail_audio != null ) fail_audio.play();
        }
        // Shows the miss mark for the next 10 frames, about one second.
        badtime = 10;
    }
    //***********************************************************************
    private void usePageParams() {
        // Cover colours as "rrggbb" text, used when page parameters are missing.
        String labelValue = "Default label";
        String backgroundValue = "C0C0C0";
        String foregroundValue = "000000";
        String label = getParameter(labelParam);
        String background = getParameter(backgroundParam);
        String foreground = getParameter(foregroundParam);
        // If any of the three parameters is missing, all three fall back to the defaults together.
        if (label == null || background == null || foreground == null) {
            // 省略時のCover画面用の色・オブジェクト名
            label = labelValue;
            background = backgroundValue;
            foreground = foregroundValue;
        }
        label1.setText(label);
        label1.setBackground(stringToColor(background));
        label1.setForeground(stringToColor(foreground));
        setBackground(stringToColor(background));
        setForeground(stringToColor(foreground));
    }

    // スコアを表示する。
    // スコアの表示は右寄せなので、画像がはみ出さないようにする。
    void draw_num(int score, int x, int y) {
        // pich is the pixel step between digit images.
        int pich = 16;
        // x == 0 asks for the right edge: 350 - 15 - 16 = 319.
        if (x == 0 ) x = applet_size.width - 15 - pich;
        // スコアが零の場合は、とりあえずキャラを表示する。
        if (score == 0) buf_g.drawImage(num_img[0], x, y, this);
        // Digits are drawn from the last one leftwards, e.g. 123 puts 3 at 319, 2 at 303 and 1 at
        // 287.
        while (score != 0) {
            int k = score % 10;
            score = (score - k) / 10;
            buf_g.drawImage(num_img[k], x, y, this);
            x -= pich;
        }
    }

    /**
     * Called once from case 4, which then sets state 10; the message is chosen by score band, e.g.
     * 750 falls in the band below 800.
     */
    public void game_over() {
        state = 4;
        buf_g.setColor(Color.black);
        if (soundflag && goal_audio != null ) goal_audio.play();
        if (score < 100)msg = "もっとがんばってね。";
        else if (score < 300) msg = "かばこが出たらスペースだよぉ！";
        else if (score < 700) msg = "練習あるのみ！";
        else if (score < 800) msg = "まだまだできるはず。";
        else if (score < 900) msg = "がんばりましたね！！";
        else if (score < 1000) msg = "かなりの腕前ですね。";
        else msg = "すんごい！はやわざ！";
        // Drawn into the buffer, which state 10 never clears, so the message stays on screen with
        // the continue button.
        buf_g.drawString(msg, 10, applet_size.height / 2 + 30);
        continueButton.setVisible(true);
    }
//*********************************************************************
// show HP
//*********************************************************************
    private void show_tabatech() {
        // Opens the fixed home page in a new browser window; a malformed address is silently
        // ignored.
        URL url;
        try {
            url = new URL("http://www.homepage.example/");
            getAppletContext().showDocument(url, "_blank");
        } catch (MalformedURLException e) {
        }
    }

    //---------------------------------------------------------------------------------------------
// Thread
//---------------------------------------------------------------------------------------------
    public void run() {
        // Each pass draws one frame for the current state, copies it to the screen and sleeps
        // speed ms; the loop ends only when stop stops the thread.
        while (true) {
            switch (state) {
                //////////////////////////////////////////////////////////////////////////////////////
                case 0: { // Cover画面。
                    //--------------------------------------- Cover画面
                    clear_img(buf_g);
                    // Cover用の風船
                    for ( i = 0; i < max_balloons; i++ )
                        balloons[i].time_go();
                    // 185 is used as the title image width, so it is centred horizontally.
                    buf_g.drawImage(title_img,(applet_size.width-185)/2,applet_size.height/2-30,this);
                    buf_g.setColor(Color.black);
                    buf_g.drawString("Copyright 2001",10,applet_size.height-20);
                    if ( ypos > applet_size.height -50 ) buf_g.setColor(Color.red);
                    buf_g.drawString("ExampleWorks",130,applet_size.height-20);
                    buf_g.setColor(Color.black);
                    buf_g.drawString(sign,applet_size.width/2-30,applet_size.height/2+40);
                    break;
                    //--------------------------------------
                }
                //////////////////////////////////////////////////////////////////////////////////////
                case 1: { // 開始準備画面。
                    //--------------------------------------- 開始準備画面
                    clear_img(buf_g);
                    // The curtain is six pie sectors on an oval that reaches 100 pixels past every
                    // edge, so together they can cover the whole applet.
                    int pie = 6;
                    // First phase: each sector grows clockwise by 5 degrees per frame from its
                    // start at a multiple of 60 degrees, so after 12 frames the blue nearly covers
                    // everything.
                    if (anime_loop < (360/pie)) {
                        buf_g.setColor(Color.blue);
                        for ( i = 0; i < max_balloons; i++ )
                            balloons[i].time_go();
                        for ( i = 0; i < pie; i++ )
                            buf_g.fillArc(-100,-100,applet_size.width+200,applet_size.height+200,360*i/pie,-anime_loop);
                        anime_loop = anime_loop + 5;
                    } else {
                        // Reset画面などをみせる。
                        buf_g.setColor(Color.blue);
                        for ( i = 0; i < max_pots; i++ ){
                            buf_g.drawImage(pot_bg_img, pots[i].x0, pots[i].y0, this);
                            buf_g.drawImage(pot_fg_img, pots[i].x0, pots[i].y0, this);
                        }
                        buf_g.drawImage(ready_img,(applet_size.width - 103)/2,applet_size.height/2-25,this);
                        draw_time();
                        for ( i = 0; i < pie; i++ )
                            buf_g.fillArc(-100,-100,applet_size.width+200,applet_size.height+200,360*i/pie,720/pie-anime_loop);
                        anime_loop = anime_loop + 5;
                    }
                    // The frame drawn at 120 raises anime_loop to 125, which moves on to the
                    // countdown.
                    if (anime_loop > (720/pie) ) {
                        // 前準備終わり。
                        anime_loop = 0;
                        state = 2;
                    }
                    //--------------------------------------
                    break;
                }
                //////////////////////////////////////////////////////////////////////////////////////
                case 2: { // カウントダウン
                    //--------------------------------------- カウントダウン中
                    anime_loop++;
                    clear_img(buf_g);
                    for ( i = 0; i < max_pots; i++ ){
                        buf_g.drawImage(pot_bg_img, pots[i].x0, pots[i].y0, this);
                        buf_g.drawImage(pot_fg_img, pots[i].x0, pots[i].y0, this);
                    }
                    // anime_loop runs 1 to 19 and Ready is hidden on multiples of 5, so it blinks;
                    // 19 frames is about 1.9 seconds before play starts.
                    if ( anime_loop%5 != 0 )
                        buf_g.drawImage(ready_img,(applet_size.width - 103)/2,applet_size.height/2-25,this);
                    draw_time();
                    // ２秒間 Ready の文字を表示。
                    // 0.5秒ごとに点滅。
                    if (anime_loop >= 19) {
                        // ゲーム開始。
                        if ( soundflag && goal_audio != null ) goal_audio.play();
                        anime_loop = 0;
                        state = 3;
                    }
                    //--------------------------------------
                    break;
                }
                //////////////////////////////////////////////////////////////////////////////////////
                case 3: { // ゲーム中
                    //--------------------------------------- 本編
                    clear_img(buf_g);
                    draw_time();
                    for ( i = 0; i < max_pots; i++ ){
                        // Same per-pot lock as keyReleased, so a key can't be judged while a pot
                        // is moving its character.
                        synchronized (pots[i]) {
                            pots[i].time_go();
                        }
                    }
                    draw_num(score, 0, applet_size.height - 30);
                    // time is lowered before the test, so faster runs at 400, 200 and 0; dy is
                    // static in Pots, so this one call speeds up every pot.
                    if ( --time % 200 == 0 )
                        // カバコを早くする。
                        synchronized (pots[0]) {
                            pots[0].faster();
                        }
                    // Shows the go image for the first 9 frames of play, while time is 599 down to
                    // 591.
                    if ( time_limit - time < 10)
                        buf_g.drawImage(go_img,(applet_size.width - 103)/2,applet_size.height/2-30,this);
                    if ( badtime > 0 ) {
                        buf_g.setColor(Color.black);
                        buf_g.drawString(String.valueOf(penalty),applet_size.width/2,applet_size.height/2);
                        buf_g.drawImage(batu_img,applet_size.width/2-20,applet_size.height/2-15,this);
                        badtime--;
                    }
                    // After 600 frames time reaches 0 and the closing curtain starts.
                    if ( time <= 0 )
                        state = 4;
                    //--------------------------------------
                    break;
                }
                //////////////////////////////////////////////////////////////////////////////////////
                case 4: { // ゲーム終了後
                    //--------------------------------------- ゲーム終了後
                    buf_g.setColor(skyblue);
                    // anime_loop is 0 on arrival from play and grows by 30 per frame, so bands
                    // from top and bottom close over the last frame; past 190 after 7 frames,
                    // game_over runs.
                    if (anime_loop < applet_size.height/2) {
                        anime_loop = anime_loop + 30;
                        buf_g.fillRect(0,0,applet_size.width,anime_loop);
                        buf_g.fillRect(0,applet_size.height-anime_loop,applet_size.width,anime_loop);
                        draw_num(score, 0, applet_size.height - anime_loop);
                        buf_g.drawImage(over_img,30,anime_loop-50,this);
                    } else {
                        game_over();
                        // State 10 has no case, so the loop keeps copying the unchanged buffer
                        // until continue calls set_start.
                        state = 10;
                    }
                    //--------------------------------------
                    break;
                }
                //////////////////////////////////////////////////////////////////////////////////////
                case 5: { // 音楽ロード中
                    //--------------------------------------- 音楽ロード中
                    clear_img(buf_g);
                    for ( i = 0; i < max_balloons; i++ )
                        balloons[i].time_go();
                    buf_g.setColor(Color.black);
                    buf_g.drawString("音楽ロード中です。お待ちください。",30,applet_size.height/2-30);
                    //--------------------------------------
                    break;
                }
            } // end of switch();
            /*-------------------------------------------------------*/
            main_g.drawImage(buf,0,0,this);
            try { Thread.sleep(speed); }
            catch ( InterruptedException ee){ }
        }
    } // end of run()

    //*********************************************************************
    public void init() {
        // 初期化処理
        initForm();
        //---------------------- paint用の変数初期化
        usePageParams();
        // The screen graphics and the back buffer exist before loading starts, so the loading
        // message can be shown at once.
        main_g = this.getGraphics();
        buf = createImage(applet_size.width, applet_size.height);
        buf_g = buf.getGraphics();
        //---------------------- 画像イメージをロードする。
        clear_img(buf_g);
        buf_g.setFont(msgFont);
        buf_g.drawString("Now Loading....",10,50);
        main_g.drawImage(buf,0,0,this);
        codebase = getCodeBase();
        //---------------------- ローダのトラッカーを設定。
        MediaTracker tracker = new MediaTracker(this);
        // リソースを読み込むトラッカーを設定。
        for (i = 0; i < 26; i++) {
            abc_img[i] = getImage(codebase, "image/char_" + abc.substring(i, i + 1) + ".gif");
            tracker.addImage(abc_img[i], i);
        }
        // Kabako の追加
        abc_img[26] = getImage(codebase, "image/kabako.gif");
        tracker.addImage(abc_img[26], 26);
        // 数値の追加
        for (i = 0; i < 10; i++) {
            num_img[i] = getImage(codebase, "image/"+String.valueOf(i)+".gif");
            tracker.addImage(num_img[i], i);
        }
        // その他画像を追加
        pot_fg_img = getImage(codebase, "image/pot_fg.gif");
        pot_bg_img = getImage(codebase, "image/pot_bg.gif");
        balloon_img = getImage(codebase, "image/balloon.gif");
        title_img = getImage(codebase, "image/title_moji.gif");
        onpu_img = getImage(codebase, "image/onpu.gif");
        over_img = getImage(codebase, "image/game_over.gif");
        ready_img = getImage(codebase, "image/ready.gif");
        batu_img = getImage(codebase, "image/batu.gif");
        go_img = getImage(codebase, "image/go.gif");
        tracker.addImage(pot_fg_img, 1);
        tracker.addImage(pot_bg_img, 1);
        tracker.addImage(balloon_img, 1);
        tracker.addImage(title_img, 2);
        tracker.addImage(onpu_img, 3);
        tracker.addImage(over_img, 3);
        tracker.addImage(ready_img, 3);
        tracker.addImage(batu_img, 3);
        tracker.addImage(go_img, 3);

        //----------------------トラッカーの作動
        try {
            // Waits up to 1,200,000 ms for every tracked image whatever its id; an interrupt is
            // ignored and the game goes on with what has loaded.
            tracker.waitForAll(1200000);
        }
        catch ( InterruptedException e) {
        }
        //---------------------- ポット数の準備
        for (i = 0; i < max_pots; i++) {
            // Two columns at x = 175 - 98 + 118 * (i % 2), which gives 77 or 195, and three rows
            // at y = 60, 160 and 260.
            pots[i] = new Pots(applet_size.width / 2 - 78 - 20 + 118 * (i % 2),
                    60 + 100 * (i / 2), quiz_str[i], random.nextInt());
        }
        // Spreads the middle row to x = 27 and 245.
        pots[2].x0 = pots[2].x0 - 50;
        pots[3].x0 = pots[3].x0 + 50;
        // g and parent are static in Pots, so one call serves all six pots; it must come before
        // run draws any pot.
        pots[0].set_init(buf_g, this);
        // 風船の設定
        for (i = 0; i < max_balloons; i++) {
            // Starting x0 values are 0, 116 and 233, y values are 380, 254 and 128, and phases are
            // 0, 18 and 36, so the three balloons sway out of step.
            balloons[i] = new Balloon(
                    applet_size.width * i / max_balloons,
                    applet_size.height - applet_size.height / max_balloons * i,
                    i * 18);
        }
        // parent is static in Balloon, so one call serves all balloons.
        balloons[0].set_init(this);

        // Needs the pots built, because it resets each pot and the shared speed and frequency.
        set_start();

        //---------------------- スタート
        start();
    }

    // Change String code to Color Code
    private Color stringToColor(String str) {
        // Reads "rrggbb" as three hex pairs, e.g. "C0C0C0" gives 192, 192, 192; the text must have
        // at least six characters.
        int rval = Integer.decode("0x" + str.substring(0, 2)).intValue();
        int gval = Integer.decode("0x" + str.substring(2, 4)).intValue();
        int bval = Integer.decode("0x" + str.substring(4, 6)).intValue();
        return new Color(rval, gval, bval);
    }

    //--------------------------------------------------------------------------------------------
    public void registScore(String str) {
        URL url = null;
        // Builds the address from the code base, regist.cgi? and the given query text, and opens
        // it in the frame named right.
        String fserver_url = getCodeBase().toString() + "regist.cgi?";
        try {
            fserver_url += str;
            url = new URL(fserver_url);
        } catch (MalformedURLException e) { }
        getAppletContext().showDocument(url, "right");
    }

    /**
     * Resets the round and returns to the cover: hides the end buttons, zeroes the counters,
     * restores 600 frames of time and shows START with the sound box.
     */
    public void set_start() {
        // ボタン全てをOFF にする。
        cancelButton.setVisible(false);
        okButton.setVisible(false);
        continueButton.setVisible(false);
        // 各変数初期化
        score = 0;
        anime_loop = 0;
        time = time_limit;
        badtime = 0;
        for (i = 0; i < max_pots; i++)
            pots[i].set_start();
        hits = 0;
        state = 0;
        chk.setVisible(true);
        startButton.setVisible(true);
    }

    //***********************************************************************
} // end of class
