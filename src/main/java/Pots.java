/*
 * One pot: while closed it randomly pops up a character from its quiz string, which rises and
 * sinks back as point counts down from 20. The remaining point value is the score for a correct
 * key. MojiTataki's run calls time_go each frame and keyReleased calls is_answer or all_clear,
 * both while holding the pot's lock. Drawing target, parent, rise speed dy and pop-up frequency
 * freq are static, shared by all pots: set_init sets the first two once, set_start resets dy and
 * freq, and faster and more change them for every pot at once.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Random;

//*********************************************************************
//*********************************************************************
class Pots {
    /**
     * abc_idx indexes parent.abc_img for the character shown, and is -1 when none is shown.
     */
    int x0, y0, y, abc_idx = -1; //  何文字目を答えたかはabc_idxで持ち回る。
    char answer;
    int max_char;
    String quiz;
    /**
     * Above 0 while a character is out; it is both the countdown and the score value.
     */
    int point = 0;
    Random random;
    // 画像の表示を担う。状態変数 point は、カバコが出ているかチェック
    static String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
    static Graphics g;
    static MojiTataki parent;
    /**
     * ok_loop counts frames 1 to 15 of the notes shown after a hit; buruburu is the shake offset;
     * pre_point is the last score earned, drawn during the notes.
     */
    int ok_loop = 0, buruburu = 0, pre_point;
    static int dy, freq;

    //*********************************************************************
    public void set_init(Graphics _g, MojiTataki _parent) {
        g = _g;
        parent = _parent;
    }
    //*********************************************************************
    Pots(int _x0, int _y0, String _quiz, int seed) {
        x0 = _x0;
        y0 = _y0;
        quiz = _quiz;
        max_char = quiz.length();
        random = new Random(seed);
    }
    //*********************************************************************
    public void more() {
        // カバコの出現頻度を上げる。
        if ( freq > 3 )
            freq--;
    }

    //*********************************************************************
    /**
     *  Flyするかopenする
     */
    public void time_go() {
        if (point <= 0) {
            //---------------------- 蓋が閉まっている場合
            g.drawImage(parent.pot_bg_img, x0, y0, parent);
            if (ok_loop > 0) {
                //---------------------- 音符を表示
                for ( int i = 0; i < 2; i++ )
                    g.drawImage(parent.onpu_img, x0+30+ok_loop*4*i, y0+10-ok_loop*15 + Math.abs(i-1)*20, parent);
                g.setColor(Color.black);
                g.drawString(String.valueOf(pre_point), x0-ok_loop*4, y0-ok_loop*5);
                ok_loop++;
                if (ok_loop > 15 ) ok_loop = 0;
            } else {
                //---------------------- 音符がない時はランダムにカバコを出す。
                g.drawImage(parent.pot_fg_img, x0, y0, parent);
                // nextInt() % freq falls between -freq and freq, so zero comes up about once in
                // freq frames, e.g. 1 in 30 at the start.
                if ((random.nextInt() % freq) == 0)
                    set_quiz();
                return;
            }
            g.drawImage(parent.pot_fg_img, x0, y0, parent);
            return;
        } else {
            //---------------------- カバコが飛び出している場合
            if ( buruburu == 0 && y > y0 ) buruburu = 5;
            else buruburu = 0;
            //---------------------- まずカバコを表示
            g.drawImage(parent.pot_bg_img, x0+buruburu, y0, parent);
            g.drawImage(parent.balloon_img, x0+5, y, parent);
            g.drawImage(parent.abc_img[abc_idx], x0+20, y+15, parent);
            g.drawImage(parent.pot_fg_img, x0+buruburu, y0, parent);
            // バルーンの状態変数 point が0になったら画像も消す。
            point--;
            // With dy = 10 the limit is 20 - 9 = 11: the character rises 80 pixels while point is
            // 19 to 12, then sinks 10 pixels a frame until it passes y0 + 30 and is hidden.
            if (point > (20 - 90/dy)){
                // 前半は風船は上昇
                y = y - dy ;
                return ;
            } else {
                // 後半は風船は下降
                if ( y > y0+30 ){
                    // 壺の中まで戻った場合は非表示
                    point = 0;
                    return;
                }
                else {
                    y += dy;
                    return;
                }
            }
        }
    }
    //*********************************************************************
    // All clear した時にボーナスをやる.
    //*********************************************************************
    public int all_clear(){
        // ポットの風船が出ていなければ無視する。
        if (point == 0) return 0;
        return good_answer();
    }
    //*********************************************************************
    // 正解時の処理
    //*********************************************************************
    public int good_answer(){
        // カバコを消す。
        abc_idx=-1;
        answer = ' ';
        // The score is the point left, so a quicker answer earns more, e.g. 19 one frame after the
        // character appears.
        pre_point = point; // 一時的にセーブ
        // A quick hit, worth more than 10, makes pop-ups more frequent for all pots.
        if ( pre_point > 10 ) more();
        point = 0;
        ok_loop = 1;
        return pre_point;
    }
    //*********************************************************************
    // カバコの準備
    //*********************************************************************
    public void set_quiz() {
        // ゲーム中にカバコを飛ばす。
        answer = quiz.charAt(Math.abs(random.nextInt()) % max_char);
        abc_idx = abc.indexOf(answer);
        // Starts 30 pixels below the pot top, inside the pot.
        y = y0 + 30;
        // point は20からカウントダウン
        point = 20;
    }
    //*********************************************************************
    // カバコを下から早くするシステム
    //*********************************************************************
    public void faster(){
        dy++;
    }

    //*********************************************************************
    // 答えのチェック。
    // 0:はずれ、それ以外:得点
    //*********************************************************************
    public int is_answer(char keychar) {
        // ポットの風船が出ていなければ無視する。
        if (point == 0) return 0;
        // キーが間違っていたらはずれ。
        if (keychar != answer) return 0;
        return good_answer();
    }
    //*********************************************************************
    public void set_start(){
        // dy and freq are static, so each pot's call resets the same shared values: 10 pixels per
        // frame and about 1 in 30.
        answer = '0';
        point = 0;
        ok_loop = 0;
        // 風船の速度と出現頻度
        dy = 10;
        freq = 30;
    }

    //*********************************************************************
} // end of Pots
