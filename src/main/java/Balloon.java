/**
 * Draws one cover-screen balloon per frame into the shared back buffer: it rises 10 pixels, sways
 * 50 pixels around x0 and wraps to the bottom.
 */
class Balloon {
	int x0, x, y;
	int amp = 50;
	double theta;
	static MojiTataki parent;

	public void set_init(MojiTataki p){
		parent = p;
	}
	Balloon(int x0, int y, int theta_init){
		this.x0 = x0;
		this.y = y;
		theta = theta_init;
	}
	public void time_go(){
		if ( y < -30 ){ // 画面 Top を越えた場合、画面下端に戻す。
			y = parent.applet_size.height ;
		}
		y -= 10;
		theta +=1.0;
		x = x0 + (int)(amp*Math.sin(2.0*Math.PI*theta/100.0));
		parent.buf_g.drawImage(parent.balloon_img,x,y,parent);
	}
}
