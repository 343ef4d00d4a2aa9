package bubbles.com;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class bubbleview extends SurfaceView implements SurfaceHolder.Callback {
    //--------------  Debug tag
    private static final String TAG = "SURFACE";

    //------ dynamic game parameter
    private int m_iGamePoints = 0;
    private boolean m_bGameReadyToRun = false;
    private double m_xStepsize = 1;

    /**
     * Vertical over horizontal distance of the flight; its sign flips at each side wall.
     */
    private double m_slope;
    private double m_xPosition, m_yPosition;//this must be a double
    //-------- game level variables
    private int m_velocity = 10;
    private int m_colors = 5;
    private int m_gamelevel = 0;
    private int m_insertRowAfter = 5;
    private int m_firetimes;
    private int m_frameCount = 0;
    //-------------------- game draw parameters
    private final int CLEAR_COUNT = 20;

    //------------- some control variables
    private boolean m_bFire;
    private boolean m_bCreateNewBulletLines = false;
    private boolean m_bGameOver = false;
    private boolean m_bGameOverClearLine = false;
    private boolean m_drawFireLine = false;
    private boolean m_bFindIslands = false;

    //-------- some screen parameter and game parameters
    private int m_cxBitmap = 20;
    private int m_halfBitmapsize = 10;
    private int m_xBulletlineOffset;
    private int m_xTouch, m_yTouch;
    private int m_cxScreen = 100;
    private int m_cyScreen = 100;

    private int m_bulletspeed = 1;
    private int m_bulletline = 30;
    private int Y_LINES = 0;


    private Kanon m_Kanon = null;
    private final int Y_LINES_GAMESTART = 5;


    private int[] m_availableColors = new int[NR_AVAILABLECOLORS];
    /**
     * Indexed [column][row]; row 0 is at the top and a color id of 0 marks an empty cell.
     */
    private Bullet m_Bullets[][] = new Bullet[30][20];//30 x the rest
    private RectF m_screenRectf = new RectF();
    /**
     * Index 1 is the waiting ball, index 0 the one fired.
     */
    private Bullet m_FireBall[] = new Bullet[2];

    //-------- HIT test result constants
    private final int HIT_OTHERCOLOR = 1;
    private final int HIT_SAMECOLOR = 2;
    private final int HIT_NONE = 3;
    //-----------------------------
    private List<Bullet> m_list;
    private List<landPoint> m_borderList;
    /**
     * Last empty cell seen by hitBullet, then the cell that received the ball.
     */
    Point m_ptNonHit;
    private Paint m_paint;

    //---------------------- internal classes
    class landPoint {
        /**
         * A border point: column x, row y and the direction dir walked there.
         */
        int x, y, dir;
        public landPoint(int a, int b, int c) {x = a; y = b; dir = c;}
        public void setLandPoint(int a, int b, int c) { x = a; y = b; dir = c; }
    }

    /**
     * xLook/yLook is the offset checked for land, xInc/yInc the step along the edge.
     */
    class lookdir {
        public int xLook, yLook;
        int yInc, xInc;
    }


    //------ available levels constants
    private final int LVL_VERYEASY = 0;
    private final int LVL_EASY = 1;
    private final int LVL_MEDIUM = 2;
    private final int LVL_HARD = 3;
    private final int LVL_THREECOLOR = 4;
    private final int LVL_VERYHARD = 5;
    private final int LVL_STANDARD = 6;
    //----------------------

    //----------------------------- user level
    private int m_userDefinedLevel = LVL_EASY;
    //-----------------------
    private final int TOP_POSITION = 1;
    private final int BOTTOM_POSITION = 2;
    //===========================================  view variables
    private int m_scorecolor = Color.BLUE;
    private int m_canoncolor = Color.BLUE;
    //----------------------------- directions
    /**
     * Directions are numbered 1 to 4 in turning order. islandDetection turns by adding or
     * subtracting 1 and wraps, so the values must stay consecutive.
     */
    private final int to_down = 1;
    private final int to_left = 2;
    private final int to_up = 3;
    private final int to_right = 4;
    //====================================================== bubble bitmaps
    private Bitmap m_bmpBackground;
    private Bitmap m_bmpGameOver;
    private Bitmap m_bmpSmiley;
    private static final int NR_AVAILABLECOLORS = 6;

    private Context m_context;
    private Context m_applicationContext;
    private SurfaceHolder m_surfaceHolder;
    private gameThread m_Gamethread;
    //====================================================================


    //--------------------------------------  constructor +init
    public bubbleview(Context context) {
        super(context);
        m_context = context;
        initBubbleView(null, 0);
    }

    public bubbleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        initBubbleView( attrs, 0);
    }

    public bubbleview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context = context;
        initBubbleView( attrs, defStyle);
    }


    //------------------------------- get requested sizes
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Asks for a square of ten cell widths plus padding, 200 px with the initial m_cxBitmap of
        // 20; the measure specs are not consulted.
        int w= 10*m_cxBitmap + getPaddingLeft() + getPaddingRight();
        int h= 10*m_cxBitmap + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(w,h);//stel hier de grote goed in.
    }
    //-------------------------------- called after size assigned
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The board is built only on the first real layout, while Y_LINES is still 0. Later size
        // changes recompute the sizes but keep the existing cells and positions.
        boolean bCreateLines = false;

        if (Y_LINES == 0 && !isInEditMode()) {
            bCreateLines = true;
        }
        m_cxScreen = w - (getPaddingLeft()+ getPaddingRight());
        m_cyScreen = h - (getPaddingBottom() + getPaddingTop());
        m_bulletspeed = getBulletSpeed(m_cyScreen);
        // Sixteen cells per screen width. Example: width 480, no padding: cell 30, half 15, 15
        // columns (480 / 30 - 1), 30 px left over and an offset of 15 to center the board.
        m_cxBitmap = m_cxScreen/16;

        m_halfBitmapsize = m_cxBitmap/2;
        // Integer division comes before the 0.6 factor: height 800 gives 800 / 30 = 26, times 0.6
        // = 15.6, so 15 rows.
        Y_LINES = (int)(m_cyScreen/m_cxBitmap*0.6);
        // Clamping to 20 rows and 30 columns keeps indices inside the fixed m_Bullets array.
        Y_LINES = Math.min(20,Y_LINES);

        m_bulletline = m_cxScreen/m_cxBitmap - 1;
        m_bulletline = Math.min(30,m_bulletline);
        int extraSpace = m_cxScreen - (m_bulletline*m_cxBitmap);
        m_xBulletlineOffset = extraSpace/2;

        m_screenRectf.left = 0;
        m_screenRectf.right = m_cxScreen;
        m_screenRectf.top = 0;
        m_screenRectf.bottom = m_cyScreen;
        if (bCreateLines) {
            //-- first layout: create the board
            createbulletLines();
            newFireBalls(false);
        }
        // Drawing and game steps wait for this flag, since they need these sizes and the cannon
        // made by newFireBalls.
        m_bGameReadyToRun = true;
    }
    //---------------------
    private void initBubbleView(AttributeSet attrs, int defStyle) {
        // Skipped in the IDE preview, so it loads no resources and starts no game there. Each
        // object is created only while still null.
        if (!isInEditMode()) {
            //--------------- load some attributes from the xml
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.bubbleview);
            m_scorecolor = a.getColor(R.styleable.bubbleview_scorecolor, Color.RED);
            m_canoncolor= a.getColor(R.styleable.bubbleview_canoncolor,Color.BLUE);
            a.recycle();

            //------------------------- general variables
            if (m_paint == null) {
                m_paint = new Paint();
                m_paint.setAntiAlias(true);
                m_paint.setStyle(Paint.Style.STROKE);
                m_paint.setStrokeWidth(4);
                float txt = m_paint.getTextSize();
                m_paint.setTextSize(txt * 8);
            }

            if (m_list == null) {
                m_list = new ArrayList<Bullet>();
            }
            if (m_borderList == null) {
                m_borderList = new ArrayList<landPoint>();
            }
            if (m_ptNonHit == null) {
                m_ptNonHit = new Point();
            }
            if (m_bmpBackground == null) {
                m_bmpBackground = BitmapFactory.decodeResource(getResources(),
                        R.drawable.background);
            }

            if (m_bmpGameOver == null) {
                m_bmpGameOver = BitmapFactory.decodeResource(getResources(),
                        R.drawable.gameover);
            }
            if (m_bmpSmiley == null) {
                m_bmpSmiley = BitmapFactory.decodeResource(getResources(),
                        R.drawable.smiley);
            }

            // Runs before any size is known; Y_LINES is still 0, so the balls are not made here.
            newGame();
        }
    }


    //---------------------------
    private int level2StringId() {
        switch (m_userDefinedLevel) {
            case LVL_VERYEASY:  return R.string.lvl_veryeasy;
            case LVL_EASY:      return R.string.lvl_easy;
            case LVL_MEDIUM:    return R.string.lvl_medium;
            case LVL_HARD:      return R.string.lvl_hard;
            case LVL_THREECOLOR:return R.string.lvl_threecolor;
            case LVL_VERYHARD:  return R.string.lvl_veryhard;
            default: return R.string.lvl_standard;
        }
    }
    //------------------
    private void gameover() {
        m_bGameOver = true;
        // Only scores above 50 are entered, under the user level's name.
        if (m_iGamePoints > 50) {
            bubbleActivity.insertHighScore(m_iGamePoints, level2StringId());
        }
    }
    //------------------------------------------------
    public void newGame() {
        // The board rebuild waits for the next updateGame step through m_bCreateNewBulletLines.
        m_bGameOver = false;
        m_bGameOverClearLine = false;
        setColorLevel(false);
        m_iGamePoints = 0;
        m_bCreateNewBulletLines = true;
        Bullet.getColorIds(m_availableColors);
        setFiretime(m_gamelevel);
        if (Y_LINES != 0) newFireBalls(true);

    }


    //------------------ play with three or six colors
    private void setColorLevel(boolean bInGame) {
        // LVL_THREECOLOR plays with 3 colors, every other level with 6. During a game a change
        // recolors every occupied cell and both balls.
        int oldColors = m_colors;
        if (m_userDefinedLevel == LVL_THREECOLOR && oldColors != 3) {
            //---- revert from more colors
            m_colors = 3;
        } else if (m_userDefinedLevel != LVL_THREECOLOR && oldColors != NR_AVAILABLECOLORS){
            m_colors = NR_AVAILABLECOLORS;
        }

        //--------------------------- activate the new colors
        if (bInGame && oldColors != m_colors) {
            //---- rewrite the bullet colors, from all six again
            Bullet.getColorIds(m_availableColors);
            for (int cx = 0; cx < m_bulletline; cx++) {
                for (int cy = 0; cy < Y_LINES; cy++) {
                    if (m_Bullets[cx][cy].getRcID() != 0) {
                        m_Bullets[cx][cy].setResourceID(getRandomColor());
                    }
                }
            }
            newFireBalls(true);
        }
        // Also resets the running level, shot budget and next row drop to the user's level.
        m_gamelevel = m_userDefinedLevel;
        setFiretime(m_gamelevel);
        m_insertRowAfter = getRandomInsertionMoment();
    }

    //-------------------- collect the colors still present on the board
    private void checkReduceColors() {
        // Rebuilds m_availableColors from the board so new balls get only colors still in play;
        // only the ids c1..c6 are counted.
        //--------------------- clear them all
        m_availableColors[0] = 0;m_availableColors[1] = 0;m_availableColors[2] = 0;
        m_availableColors[3] = 0;m_availableColors[4] = 0;m_availableColors[5] = 0;
        //-------------
        boolean b1 = false, b2 = false, b3 = false, b4 = false, b5 = false, b6 = false;
        // nrColors counts distinct colors. Slots fill in the order colors first appear, scanning
        // column by column; slots past nrColors stay 0.
        int nrColors = 0;
        for (int cx=0;cx < m_bulletline; cx++) {
            for (int cy =0; cy < Y_LINES; cy++) {
                //------------ test color
                int rc = m_Bullets[cx][cy].getRcID();
                switch (rc) {
                    case R.drawable.c1:
                        if (b1 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b1 = true;
                        break;
                    case R.drawable.c2:
                        if (b2 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b2 = true;
                        break;
                    case R.drawable.c3:
                        if (b3 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b3 = true;
                        break;

                    case R.drawable.c4:
                        if (b4 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b4 = true;
                        break;
                    case R.drawable.c5:
                        if (b5 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b5 = true;
                        break;

                    case R.drawable.c6:
                        if (b6 == false) { m_availableColors[nrColors] = rc; nrColors ++; }
                        b6 = true;
                        break;

                }
            }
        }
        //---------- check for differences
        if (m_colors != nrColors) {
            // m_colors now equals the number of filled slots, which keeps getRandomColor on them,
            // and both balls are recolored from the new set. With an empty board nrColors is 0,
            // randint(0) returns 1, and slot 0 holding 0 is picked.
            m_colors = nrColors;
            newFireBalls(true);
        }
    }
//==================================================================================== random stuff
//-------------------------- return random value from 1 to p
    private int randint(int p){
        // Math.random is in [0, 1), so the result is 1..p; for p = 6, 0.99 * 6 + 1 = 6.94 floors
        // to 6.
        return (int)Math.floor((Math.random() * p) + 1);
    }
//----------------------------------
    private int getRandomColor(){
        // randint gives 1..m_colors, picking one of the first m_colors slots.
        switch(randint(m_colors)){
            case 1:
                return m_availableColors[0];
            case 2:
                return m_availableColors[1];
            case 3:
                return m_availableColors[2];
            case 4:
                return m_availableColors[3];
            case 5:
                return m_availableColors[4];
            case 6:
                return m_availableColors[5];
            default://it should never come here
                return m_availableColors[5];
        }
    }

    //---------------------------------------- set by the user
    public void setGameLevel(int lvl) {
        m_userDefinedLevel = lvl;
        //---------------------------------------- set/ correct color levels
        setColorLevel(true);
    }

    //------------------------------- go up a level
    private void programIncreaseGameLevel() {
        // Raises only m_gamelevel, which sets how often rows drop. LVL_VERYEASY, LVL_VERYHARD and
        // LVL_STANDARD stay as they are. The shot budget comes from the user level, so the color
        // count and shots per level do not change.
        switch (m_gamelevel) {
            case LVL_VERYEASY:
                break;
            case LVL_EASY:
                m_gamelevel = LVL_MEDIUM;
                break;
            case LVL_MEDIUM:
                m_gamelevel = LVL_HARD;
                break;
            case LVL_THREECOLOR:
                m_gamelevel = LVL_HARD;
                break;
            case LVL_HARD:
                m_gamelevel = LVL_VERYHARD;
                break;
            case LVL_VERYHARD: break;
        }
        //------------ the user level is unchanged thus do not change colors
        setFiretime(m_userDefinedLevel);
        m_insertRowAfter = getRandomInsertionMoment();
    }

    //----------------------- return the moment when we drop a new row
    private int getRandomInsertionMoment() {
        // Number of shots until the next row drop. Example: LVL_EASY gives 11 to 16, LVL_HARD 2 to
        // 4, LVL_VERYEASY 501 to 506.
        switch (m_gamelevel) {
            case LVL_VERYEASY: return 500 + randint(6);
            case LVL_EASY: return 10 + randint(6);
            case LVL_MEDIUM: return  1+ randint(5);
            case LVL_HARD: return 1 + randint(3);
            case LVL_THREECOLOR: return 1 + randint(5);
            case LVL_VERYHARD: return  1 + randint(2);
            case LVL_STANDARD: return  1 + randint(5);
            default: return 10+ randint(6);
        }
    }

    //-------------------------------------
    private void setFiretime(int level) {
        // m_firetimes is the number of shots until programIncreaseGameLevel; onTouchEvent counts it
        // down on each release.
        switch (level) {
            case LVL_VERYEASY: m_firetimes = 10; break;
            case LVL_EASY: m_firetimes = 25; break;
            case LVL_MEDIUM: m_firetimes = 15; break;
            case LVL_HARD: m_firetimes = 10; break;
            case LVL_THREECOLOR: m_firetimes = 20; break;
            case LVL_VERYHARD: m_firetimes = 10; break;
            case LVL_STANDARD: m_firetimes = 20; break;
            default: m_firetimes = 25;
        }
    }

//-------------------------------
    private void createbulletLines() {
        m_bCreateNewBulletLines = false;
        int pixelpos = m_xBulletlineOffset;
        int pixely = 0;

        for (int cx=0;cx < m_bulletline; cx++) {
            pixely = 0;
            for ( int cy =0; cy < Y_LINES; cy++) {
                if (m_Bullets[cx][cy]==null)
                    m_Bullets[cx][cy] = new Bullet(m_context,m_cxBitmap, CLEAR_COUNT);
                m_Bullets[cx][cy].setPos(0+pixelpos,pixely);
                if (cy < Y_LINES_GAMESTART) {
                    m_Bullets[cx][cy].setResourceID(getRandomColor());
                } else {
                    m_Bullets[cx][cy].clearBitmap();
                }
                pixely += m_cxBitmap;
            }
            pixelpos += m_cxBitmap;
        }
    }

    /**
     * Moves every bubble one row down and fills row 0 with new random colors. A bubble reaching
     * the last row ends the game after the new row is added.
     */
    private void insertBubbleLine() {
        boolean binsertIsGameOver = false;
        //-------------------------------  loop left to right, shift every color one row down
        for (int cx=0;cx < m_bulletline; cx++) {
            // Bottom-up order moves each color once. Every target above the last row was emptied
            // as the previous step's source, so an empty source leaves an empty target.
            for ( int cy = Y_LINES - 2; cy >= 0; cy--){
                //---------- copy ID
                Bullet b1 = m_Bullets[cx][cy];
                Bullet b2 = m_Bullets[cx][cy +1];

                int rc = b1.getRcID();
                b1.clearBitmap();

                if (rc > 0) {
                    if (cy + 1 == Y_LINES -1) {
                        binsertIsGameOver = true;
                    }
                    b2.setResourceID(rc);
                }

            }
        }
        for (int cx=0;cx < m_bulletline; cx++) {
            m_Bullets[cx][0].setResourceID(getRandomColor());
        }
        if (binsertIsGameOver == true) {
            gameover();
        }
    }

    //------------------------- draws all bullets
    private void drawBulletLines(Canvas canvas) {
        for (int cx=0;cx < m_bulletline; cx++) {
            for (int cy =0; cy < Y_LINES; cy++) {
                if (m_Bullets[cx][cy] != null) {
                    m_Bullets[cx][cy].drawBullet(canvas, m_paint);
                }
            }
        }
    }

    //---------- test bullet index range
    private boolean isInRange(int x, int y) {
        if (x<0 || x >= m_bulletline) return false;
        if (y >= Y_LINES || y < 0) return false;
        return true;
    }

    /**
     * Of the first count stored border points, the ones of the trace that found the island, every
     * point walked in the to_down direction clears the run of filled cells directly below it,
     * stopping at the first empty cell. Points rise by 5 per cleared cell from 10: 10, 15, 20, ...
     */
    private void clearIsland(int count) {
        int points = 10;
        //----------------------------- clear the downwise lines
        for (int cnt = 0; cnt < count; cnt ++) {
            landPoint m = m_borderList.get(cnt);
            if (m !=null) {
                // findisland sets dir to 0 after each pass, so earlier passes' points are skipped.
                if (m.dir == to_down) {
                    int x = m.x;
                    for (int y = m.y + 1; isInRange(x, y); y++) {
                        if (m_Bullets[x][y].getRcID() == 0)
                            break;
                        m_iGamePoints += points;
                        points += 5;
                        m_Bullets[x][y].slowClearance();

                    }
                }
            }
        }
    }

    /**
     * Sets, for a walking direction, the offset of the watched cell (xLook, yLook) and the step
     * along the edge (xInc, yInc). The watched side is a quarter turn from the walk: walking right
     * watches below, walking down watches left, walking left watches above, walking up watches
     * right.
     */
    private void lookDir(lookdir l, int dline) {
        switch (dline) {
            case to_down:
                l.xLook = 0;
                l.yLook = 1;
                l.yInc = 0;
                l.xInc = 1;
                break;
            case to_left:
                l.xLook = -1;
                l.yLook = 0;
                l.yInc = 1;
                l.xInc = 0;
                break;
            case to_up:
                l.xLook = 0;
                l.yLook = -1;
                l.yInc = 0;
                l.xInc = -1;
                break;
            case to_right:
                l.xLook = 1;
                l.yLook = 0;
                l.yInc = -1;
                l.xInc = 0;
                break;
        }
    }

    //------------------------------------------ detect island, follow the islands edge
    private boolean islandDetection(int cx, int cy, int dir){
        // The search starts at an empty cell with a filled cell right below it, as findisland sets
        // up, with dir = to_down so the first steps go right along the top of that filled cell.
        int x = cx;
        int y = cy;
        int lcnt = 0;//land count
        lookdir l = new lookdir();
        // Border points overwrite existing list entries while lcnt is below the size at entry, and
        // are appended after that. The list only grows, and entries past lcnt keep their earlier
        // values.
        int borderSize = m_borderList.size();

        //----------------- quick catch
        if (m_Bullets[cx][cy].getRcID() != 0) return false;

        // Walks the border of the empty region that starts at (cx, cy), keeping filled cells on
        // the watched side. It succeeds only by getting back to the start cell, and gives up on
        // leaving the board or going above the start row.
        while (true){
            //------------------------------------ prepare to follow the edge of the land
            lookDir(l,dir);
            //------------------ follow the edge while the looked-at side is filled
            while (isInRange(x,y) && isInRange(x+l.xLook, y+l.yLook) && m_Bullets[x][y].getRcID() == 0 &&
                    m_Bullets[x+l.xLook][y+l.yLook].getRcID() != 0) {

                //----------------- save or store
                if (borderSize > lcnt) {
                    m_borderList.get(lcnt).setLandPoint(x, y, dir);
                } else {
                    m_borderList.add(new landPoint(x,y,dir));
                }

                //------ inc counter
                lcnt ++;
                //------ set bullet to follow
                y += l.yInc;
                x += l.xInc;
                //------- went above the starting row
                if (y < cy) {
                    // Rows grow downward, so a smaller y means the trace climbed past the start
                    // row.
                    return false;
                }

            }
            //----------------- we've hit a wall right next to us, turn back
            if (isInRange(x,y) && m_Bullets[x][y].getRcID() != 0) {
                //---------- back next to the start point
                if (dir == to_right && y-1 == cy && x + 1 == cx) {
                    // Facing to_right one column left of and one row below the start closes the
                    // loop. Fewer than 3 border points still count as found but clear nothing.
                    if (lcnt >= 3) {
                        clearIsland(lcnt);
                    }
                    return true;
                }

                // The current cell is filled, so step back to the last empty cell and turn. dir
                // runs 1..4, so turning from to_down wraps to to_right.
                x -= l.xInc;
                y -= l.yInc;
                dir--;
                if (dir == 0) {
                    dir = to_right;
                }
            } else if (isInRange(x,y) && isInRange(x+l.xLook, y+l.yLook) &&
                    m_Bullets[x][y].getRcID() == 0 && m_Bullets[x+l.xLook][y+l.yLook].getRcID() == 0) {
                // The current and the watched cell are both empty, so the edge turned away. Move
                // onto the watched cell and turn the other way, wrapping from to_right back to
                // to_down.
                //-------------------- long way around, inc pos
                x += l.xLook;
                y += l.yLook;
                dir ++;
                if (dir == to_right + 1) dir = to_down;
            }
            //--------------------------- passed the right border
            if (x == m_bulletline && dir == to_down) {
                // Walking right ran one past the last column. Go back into that column, move down
                // past its filled cells and continue upward; a column filled to the last row ends
                // the search.
                x --;
                do {
                    y++;
                } while (y < Y_LINES && m_Bullets[x][y].getRcID() != 0);
                if (y == Y_LINES) return false;
                dir = to_up;
            }
            //--------------------------- passed the left border
            if (x == -1 && dir == to_up) {
                // Mirror of the right border: step back into column 0, move up past filled cells
                // and continue downward.
                x++;
                while (--y > 0 && m_Bullets[x][y].getRcID() != 0) {
                    // follow the filled column
                }
                if (m_Bullets[x][y].getRcID() != 0 &&  y == 0) return false;
                dir = to_down;
            }
            // Any position outside the board or above the start row ends the search without
            // clearing.
            if (isInRange(x,y) && y >= cy) {
                if (cx == x && cy == y) {
                    break;//<<<< this is the only way to leave island with points
                }
            } else {
                return false;
            }
            if (x >= m_bulletline) return false;
        }


        // Three or more border points make the enclosed region count as an island.
        if (lcnt >= 3) {
            clearIsland(lcnt);
        }
        return true;
    }

    //----------------------------------------------------------------------------- island detection
    private void findisland(){
        m_bFindIslands = false;
        // Rows are scanned top to bottom, and the last row has nothing below it. Each empty cell
        // with a filled cell right under it starts a trace.
        for (int cy =0; cy < Y_LINES-1; cy++) {
            for (int cx=0;cx < m_bulletline; cx++) {
                if (m_Bullets[cx][cy + 1].getRcID() != 0 && m_Bullets[cx][cy].getRcID() == 0) {
                    islandDetection(cx, cy, to_down);//down
                }
            }
        }

        //----------------- clear story
        for (int cnt =0;cnt < m_borderList.size();cnt++) {
            landPoint m = m_borderList.get(cnt);
            if (m !=null)
                m.dir = 0;
        }

        // A cleared island may have removed the last bubble of a color.
        checkReduceColors();
    }

    //-----------------------------------------------------------------------------------
    private void getConnectedBubbles(int x, int y) {
        // Depth-first fill over all eight neighbours with the same color id. m_list doubles as the
        // visited set, so it must be cleared before the first call. Empty cells (id 0) are never
        // added, and recursion depth is at most the cell count, 30 x 20.
        int rc = m_Bullets[x][y].getRcID();
        if (rc == 0)
            return;

        m_list.add(m_Bullets[x][y]);

        // Checking contains before recursing keeps each bubble in the list once. The lookup is
        // linear, so cost grows with the square of the group size.
        if (isInRange(x - 1, y + 0) && rc==m_Bullets[x - 1][y].getRcID() && !m_list.contains(m_Bullets[x - 1][y])) {//left
            getConnectedBubbles(x - 1, y + 0);//
        }
        //-------------------------------------------
        if (isInRange(x+1, y + 0) && rc==m_Bullets[x + 1][y].getRcID() && !m_list.contains(m_Bullets[x + 1][y])){
            getConnectedBubbles(x+1,y+0);
        }
        //------------------------------------------
        if (isInRange(x, y - 1) && rc==m_Bullets[x][y - 1].getRcID() && !m_list.contains(m_Bullets[x][y-1])){
            getConnectedBubbles(x,y-1);
        }
        //-------------------------------------------
        if (isInRange(x,y + 1) && rc==m_Bullets[x][y + 1].getRcID() && !m_list.contains(m_Bullets[x][y+1])){
            getConnectedBubbles(x,y+1);
        }
        //-------------------------------------------
        if (isInRange(x-1, y + 1) &&  rc==m_Bullets[x-1][y + 1].getRcID() && !m_list.contains(m_Bullets[x-1][y+1])){
            getConnectedBubbles(x-1,y+1);
        }
        //-------------------------------------------
        if (isInRange(x+1, y + 1) && rc==m_Bullets[x + 1][y + 1].getRcID() && !m_list.contains(m_Bullets[x + 1][y+1])){
            getConnectedBubbles(x+1,y+1);
        }
        //-------------------------------------------
        if (isInRange(x+1, y - 1) && rc==m_Bullets[x + 1][y - 1].getRcID() && !m_list.contains(m_Bullets[x + 1][y - 1])){
            getConnectedBubbles(x+1,y-1);
        }
        if (isInRange(x - 1, y - 1) && rc==m_Bullets[x - 1][y - 1].getRcID() && !m_list.contains(m_Bullets[x - 1][y - 1])){
            getConnectedBubbles(x - 1,  y - 1);
        }
    }
    //------------------------------------------------------------- remove the same color & return an island
    private boolean clearNeighbors( Point pt){
        //-------------- find us a set of same colored bubbles
        m_list.clear();
        getConnectedBubbles(pt.x, pt.y);
        //-------------- change them to colorzero =  invisible
        if (m_list.size() >= 3) {
            // Groups of 3 or more are cleared. Points rise by 5 per bubble from 10, so a group of
            // 3 scores 10 + 15 + 20 = 45 and a group of 4 scores 75.
            int points = 10;int k =0;
            for (;k < m_list.size(); k ++) {
                //------------- increase score
                m_list.get(k).slowClearance();
                m_iGamePoints += points;
                points += 5;
            }
            //------------------- check islands
            m_bFindIslands =true;
            // The island search runs at the start of the next updateGame step.
            return true;
        }
        return false;
    }
    //------------------------------------------------------------------------ put bubble in right place
    //----------------- slope factor mk == slope
    private boolean insertBubble(Point pt, Bullet b, double mk){


        // pt is m_ptNonHit from hitBullet. It is moved to the cell that receives the color,
        // because clearNeighbors starts from it.
        int x=pt.x;
        Point p = new Point();
        int rcId = b.getRcID();
        boolean binsert = false;
        // Row 0 is rejected here; row 0 is filled only by toplineinsert when the ball reaches
        // the top.
        if (pt.y <= 0 || m_bGameOver) return false;
        //----------------- insert under the exact x pos of the object
        if ( m_Bullets[x][pt.y].getRcID() == 0) {
            m_Bullets[x][pt.y].setResourceID(rcId);
            binsert = true;
        }else {
        //---------------------- we hit, now we look for a place to insert within the next 2 rows
            int testrow = pt.y + 2;//test next 2 rows
            // Searches from two rows below the hit row up to row 0, capped at the last row.
            // Example: hit row 3 with Y_LINES 15 searches rows 5..0.
            if (testrow >= Y_LINES-1)
                testrow = Y_LINES-1;

            b.getCenterPos(p);
            //-------------------------------------------- insert in to first empty place containing the center
            for (int cnt=0; cnt < m_bulletline; cnt++ ) {
                // The first empty cell whose area holds the ball center takes the color.
                for (int lines = testrow; lines >=0; lines--) {
                    binsert = m_Bullets[cnt][lines].pointInsideEmpty(p);
                    if (binsert == true) {
                        m_Bullets[cnt][lines].setResourceID(rcId);
                        pt.x = cnt;
                        pt.y = lines;
                        return binsert;
                    }
                }
            }
        }

        //-------------------------------------------------------- try the neighbours
        if (binsert == false) {

            //-------------------------------------- the slope decides which neighbour is tried first
            int cx = pt.x;
            int cy = pt.y;
            int xinc = -1;
            int xincOther = 1;
            // A slope of 0 or more tries the right neighbour first and a negative slope the left
            // one. With both taken, the ball is not placed and false is returned.
            if (mk >= 0) {
                xincOther = -1;
                xinc = 1;
            }

            if ( cx + xinc < m_bulletline && cx + xinc >= 0 && m_Bullets[cx + xinc][cy].getRcID() == 0) {
                pt.x = cx + xinc;
                m_Bullets[cx+xinc][cy].setResourceID(rcId);
            }
            //------------------------------------ check the other neighbour
            else if (cx + xincOther <  m_bulletline && cx + xincOther >= 0 && m_Bullets[cx + xincOther][cy].getRcID() == 0) {
                m_Bullets[cx + xincOther][cy].setResourceID(rcId);//
                pt.x = cx + xincOther;//no correction
            }else {
                return binsert;
            }
            pt.y = cy;
            binsert = true;
        }
        return binsert;
    }

    //----------------------  is top line empty? clear points
    private boolean emptyTopLine() {
        // Checks row 0, the row drawn at y = 0.
        for (int cx=0;cx < m_bulletline; cx++) {
            if ( m_Bullets[cx][0].getRcID() != 0) {
                return false;
            }
        }
        //----------------------------------
        return true;
    }

    //----------------------------------------------------------------------Hit bullet, insert bullet b at the last free x, y
    private boolean hitBullet(Bullet b, double mk){
        // Scans columns right to left, each from the last row up. Every cell reporting HIT_NONE is
        // remembered in m_ptNonHit, and the first cell hit stops the scan, so the ball goes into
        // the empty cell seen just before the hit. If the first scanned cell already hits,
        // m_ptNonHit keeps its value from an earlier call.
        boolean binsert = false;
        for (int cx=m_bulletline -1;cx >= 0; cx--) {
            for ( int cy =Y_LINES -1; cy >= 0; cy--) {//start at bottom, quitting at first hit
                int hit = m_Bullets[cx][cy].hitTest(b);
                if ( hit == HIT_SAMECOLOR || hit == HIT_OTHERCOLOR){
                    //----------------------------------------------------------------- insert bullet in computation
                    binsert = insertBubble(m_ptNonHit,b,mk);
                    if (binsert) {
                        boolean bclear =  clearNeighbors( m_ptNonHit);
                        //------------------------- check if hit bottom
                        if (m_ptNonHit.y == Y_LINES -1 && m_Bullets[m_ptNonHit.x][m_ptNonHit.y].getRcID() != 0){
                            // Landing in the last row ends the game.
                            gameover();
                        }else if ( emptyTopLine()) {
                            // An empty row 0 also ends the game; the flag makes gamedraw show the
                            // smiley bitmap instead of the game over one.
                            m_bGameOverClearLine = true;
                            gameover();
                        }
                        if (bclear) {
                            // A clear postpones a due row drop by one more shot, since
                            // m_insertRowAfter only counts down on release in onTouchEvent.
                            if (m_insertRowAfter <=0)
                                m_insertRowAfter = 1;
                        }
                    }
                    return binsert;
                } else if (hit == HIT_NONE) {
                    m_ptNonHit.x = cx;
                    m_ptNonHit.y = cy;
                }
            }
        }
        return binsert;//nothing hit
    }
    //-------------------------
    private void newFireBalls(boolean bChangeColor) {
        // m_FireBall[1] waits at the bottom center and m_FireBall[0] is loaded one cell above it.
        // The loaded ball takes the waiting ball's color and the waiting one gets a new color, so
        // the color shown below fires next.
        boolean binit = false;
        //------------------------- fire balls
        if (m_FireBall[0] == null || m_FireBall[1] == null) {
            m_FireBall[0]  = new Bullet(m_context, m_cxBitmap, CLEAR_COUNT);
            m_FireBall[1]  = new Bullet(m_context, m_cxBitmap, CLEAR_COUNT);
            m_FireBall[1].setResourceID(getRandomColor());
            binit = true;
        }
        // Rerolling the waiting ball first lets a color set change reach both balls.
        if (bChangeColor) {
            m_FireBall[1].setResourceID(getRandomColor());
        }
        m_FireBall[1].setCenterPos(m_cxScreen/2, m_cyScreen - m_halfBitmapsize);
        //------------------------- get random color from set
        int rc = m_FireBall[1].getRcID();
        if (rc == 0) rc = getRandomColor();
        m_FireBall[0].setResourceID(rc);
        //----------------------------------------------- put above lower fireball
        int pos = m_FireBall[1].getCenterY();
        m_FireBall[0].setCenterPos(m_cxScreen/2, pos - m_cxBitmap);
        m_FireBall[1].setResourceID(getRandomColor());
        //----------------------------------------------- make only once for efficiency
        if (m_Kanon == null && binit == true) {
            // The cannon is placed once at the loaded ball's center; later calls do not move it.
            m_Kanon = new Kanon(m_cxScreen / 2, pos - m_cxBitmap);
        }
    }

    //-----------------------------------------draw the fire balls
    private boolean drawFireBall(Canvas canvas){
        m_FireBall[1].drawBullet(canvas,m_paint);
        if (m_bFire == false) {
            //------------ set the top bullet on
            m_FireBall[0].drawBullet(canvas, m_paint);
            return m_bFire;
        }
        //------------------------------ toss top bitmap
        m_FireBall[0].drawBullet(canvas,m_paint);
        return m_bFire;
    }
//---------------------------------------------------------------------------- borders
    private void onDrawBorder(Canvas canvas) {
        RectF r = new RectF();
        r.left = 0;
        r.right = m_cxScreen;
        r.bottom = Y_LINES * m_cxBitmap;
        r.top = 0;
        m_paint.setStrokeWidth(4);
        canvas.drawRoundRect(r, 20, 20, m_paint);
    }
//--------------------------------------------------------------------------- score
    private void drawScore(Canvas canvas) {
        int x = 10;
        int y = m_cyScreen - 10;

        String str = " " + m_iGamePoints;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(4);
        m_paint.setColor(m_scorecolor);
        canvas.drawText(str, x, y, m_paint);
    }
    //----------------------------------- draws the tracking line
    private void drawFireLine(Canvas canvas){
        int startx, starty;
        startx = m_cxScreen/2 + m_halfBitmapsize;
        starty = m_FireBall[0].getY() + m_halfBitmapsize;
        int destx = m_xTouch;
        int desty = m_yTouch;
        if (m_bFire || m_drawFireLine == false)  return;
        m_paint.setStrokeWidth(1);
        canvas.drawLine(startx, starty , destx, desty, m_paint);
    }

    //-----------------------------------------------------------  update fireball returning if its ON
    public boolean updateFireBall() {
        // Advances the ball in flight by one step. Returns false when no ball is in flight or when
        // the ball was placed this step; placing also loads the next ball.
        boolean rc = m_bFire;
        //----------------------- stop static points
        if (rc == false	 ) return rc;

        //------------------------- horizontal limits
        if ( (int)m_xPosition >= m_cxScreen - m_halfBitmapsize ) {
            // At a side wall the position is clamped and the slope negated, so the horizontal
            // direction reverses while the vertical rate stays.
            m_xPosition = m_cxScreen - m_halfBitmapsize;
            m_slope = -1 * m_slope;
        } else if ((int)m_xPosition <= m_halfBitmapsize) {
            m_xPosition = m_halfBitmapsize;
            m_slope= -1 * m_slope;
        } else if (((int)m_yPosition) < m_halfBitmapsize) {
            //--------------  vertical. just insert there.
            // Above the top the ball goes into the row 0 cell under its x position.
            toplineinsert((int)m_xPosition,m_FireBall[0]);
            rc = false;
            m_bFire = rc;
            newFireBalls(false);
            return rc;
        }

        //----------------------------------------------------- move those bubbles
        m_FireBall[0].setCenterPos((int)m_xPosition,(int)m_yPosition);

        // hitBullet gets the current slope to choose a side neighbour when the landing cell is
        // taken.
        if( hitBullet(m_FireBall[0],m_slope)) {
            rc = false;
            m_bFire = rc;
            newFireBalls(false);
            return rc;
        }

        //-------------------------------------------- compute the new x, y future point
        if (m_slope > 0) {
            // Positive slopes move left and up; a touch left of the cannon and above the ball
            // gives dx > 0 and dy > 0 in getBulletStepsize. y moves in whole pixels because of the
            // int cast, while x keeps fractions.
            m_xPosition = m_xPosition - m_xStepsize;
            m_yPosition -= (int) (m_xStepsize * m_slope);
        }else if (m_slope < 0) {
            // Negative slopes come from touches right of center and move right; adding step times
            // a negative slope lowers y, so the ball rises.
            m_xPosition += m_xStepsize;
            m_yPosition += (int) (m_xStepsize * m_slope);
        } else {
            // A zero slope comes from a touch straight above the center; m_xStepsize is then the
            // full velocity.
            m_yPosition -= m_xStepsize;//put straight line up
        }
        return rc;
    }

    //------------------------ one game step
    public void updateGame() {
        // bWasFiring is the firing state before this call; any change during the substeps restarts
        // the frame count.
        boolean bWasFiring = m_bFire;
        //------------------------------ do not do anything before
        if (m_bGameReadyToRun == false )
            return;

        //---------------- timer steps in user defined speed
        int substep = 0;
        // Runs m_bulletspeed substeps per call, 1, 2 or 4 by screen height.
        while ( substep < m_bulletspeed) {
            // Frames are counted only while a row drop or a level up is due.
            if (m_insertRowAfter <= 0 || m_firetimes <=0) {
                m_frameCount++;
            }
            //-------------------------------------- check islands before creating new lines
            if (m_bFindIslands) {
                findisland();
            }
            if (m_bCreateNewBulletLines) {
                createbulletLines();
            }
            //-------------------------------------------- do the fireball stuff
            m_bFire = updateFireBall();
            if (m_bFire != bWasFiring) {
                m_frameCount = 0;
            }
            //-----------------------------------------check level and insert row to below
            if (m_frameCount >= CLEAR_COUNT + 1 && m_insertRowAfter <= 0 && m_bFire == false && !m_bGameOver) {
                // A due action waits CLEAR_COUNT + 1 = 21 counted substeps with no ball in flight;
                // no row drops once the game is over, so it ends (and asks for a name) once.
                // A row drop wins over a level up when both are due.
                m_insertRowAfter = getRandomInsertionMoment();
                insertBubbleLine();
                m_frameCount = 0;
                //-----------------------------------------check level and incr color if new level
            } else if (m_frameCount  >= CLEAR_COUNT + 1 && m_firetimes <= 0 && m_bFire == false) {
                // Raising the level refills m_firetimes through setFiretime, which ends the due
                // state.
                programIncreaseGameLevel();
                m_frameCount = 0;
            }

            substep ++;
        }
    }

    //----------------------------------- bitmap you want to print, centered, at which position
    private void onDrawGameOver(Canvas canvas, Bitmap b, int position) {
        if (b == null) return;
        float fleft = ((float)m_cxScreen - (float)b.getWidth())/2;
        float margindistance = 200;
        float ftop = ((float)m_cyScreen - (float)(b.getHeight())) - margindistance ;
        // TOP_POSITION draws 40 px from the top; other values draw with the bottom 200 px above
        // the screen bottom.
        if (position == TOP_POSITION) {
            ftop = 40;
        }
        canvas.drawBitmap(b, fleft, ftop, null);
    }

    //------------------------ refresh
    public void gamedraw() {
        Canvas c = null;

        if (isInEditMode() || m_bGameReadyToRun == false) return;
        //-------------- lock the surface for drawing
        c = m_surfaceHolder.lockCanvas(null);
        // lockCanvas returns null while the surface is unavailable; the frame is then skipped.
        if (c == null) return;
        //----------- full transparent
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        //---------------------- draw the new game canvas
        c.drawBitmap(m_bmpBackground, null, m_screenRectf, null);
        //------------------------- draw elements
        onDrawBorder(c);
        drawBulletLines(c);
        //-------------------- draw score
        drawScore(c);
        //------------- cannon on top
        m_Kanon.draw(c, m_paint,m_canoncolor,m_xTouch,m_yTouch);
        drawFireLine(c);
        drawFireBall(c);

        if (m_bGameOver) {
            if (m_bGameOverClearLine) {
                onDrawGameOver(c,m_bmpSmiley,TOP_POSITION);
            } else {
                onDrawGameOver(c,m_bmpGameOver,BOTTOM_POSITION);
            }
        }

        //------ always unlock after lock
        m_surfaceHolder.unlockCanvasAndPost(c);
    }

    //----------- calculate stepsize and set x, y accordingly
    private double getBulletStepsize(int xReal, int yReal){
        //------------ ------------------------- middle fireball->touch point
        // dx is the horizontal and dy the vertical distance from the loaded ball to the touch, and
        // m_slope = dy / dx is the rise per pixel across. Example: ball center (240, 700) and touch
        // (140, 600) give 100 / 100 = 1.
        double dx = m_cxScreen / 2 - m_xTouch;
        double dy = m_FireBall[0].getCenterY() - m_yTouch;

        if( dx==0 ) {
            m_slope = 0;
        } else {
            m_slope = dy / dx;
        }
        m_xPosition = m_cxScreen / 2;
        m_yPosition = m_FireBall[0].getCenterY();
        // Horizontal step chosen so one step is m_velocity pixels long: sqrt(v² / (m_slope² + 1)).
        // With v = 10 and m_slope = 1 that is 7.07 across and 7.07 up; with m_slope = 0 it is 10.
        return Math.sqrt((m_velocity*m_velocity)/((m_slope*m_slope) + 1));
    }

    //-------------------------------- response on touch
    @Override
    public boolean onTouchEvent(MotionEvent event){
        int action = event.getAction();
        m_xTouch = (int) event.getX();
        m_yTouch = (int) event.getY();

        Log.d(TAG, "onTouchEvent");

        // Touches are ignored after game over or while a ball flies, but the position is still
        // recorded for the cannon.
        if (m_bGameOver) return true;
        if (m_bFire) return true;

        // Touches below the rows area are ignored, so every shot aims into the rows.
        if (m_yTouch > Y_LINES * m_cxBitmap ) {
            return true;//end turn no motion
        }

       if (action == MotionEvent.ACTION_UP) {
            //------------------
            m_drawFireLine = false;
            m_xStepsize = getBulletStepsize(m_xTouch,m_yTouch);
            // Set only once position, slope and step are ready for the game thread.
            m_bFire = true;
            // Each shot counts down both the row drop and the level up counter.
            m_insertRowAfter -= 1;
            m_firetimes -= 1;
        } else if (action == MotionEvent.ACTION_DOWN) {
            m_drawFireLine = true;
        }
        return true;
    }

    //--------------------------- println for dev
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d(TAG, "surfaceChanged Format: " + format + " Width:" + width + " Height:" + height);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated holder:" + holder.toString());
    }
    //---------------------
    public void pause() {
        if (m_Gamethread != null){
            m_Gamethread.setRunning(false);
            boolean retry = true;
            // Interruptions are swallowed and the join repeated, so this returns only once the
            // thread has ended.
            while(retry) {
                try {
                    m_Gamethread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    // we will try it again and again...
                }
            }
        }
    }
    //--------------------------------------------------------- start it up
    public void resume() {
        // The callback is registered once, with the first thread.
        if (m_Gamethread == null) {
            m_applicationContext = getContext();
            m_surfaceHolder = getHolder();
            m_surfaceHolder.addCallback(this);
            Log.d(TAG,"startAnimationThread called from bubbleActivity");
            m_Gamethread = new gameThread(m_surfaceHolder,this);
        }
        //---------------------- make it go
        if (m_Gamethread.getState() == Thread.State.TERMINATED) {
            // A Java thread cannot be started twice, so a terminated one is replaced.
            m_Gamethread = new gameThread(getHolder(),this);
            m_Gamethread.setRunning(true);
            m_Gamethread.start();
        } else {
            m_Gamethread.setRunning(true);
            m_Gamethread.start();
        }
    }
    //-------------------------------surface view destroyed, stop the thread
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Stops the thread before the surface goes away.
        pause();
    }
    //-------------------------------------------------------------------------------------------------- BulletLines
    //-------------------------------------------------------------------------------------------- public methods
    //----------------------------- insert the bullet into the empty top line cell at xPos
    public void toplineinsert(int xPos, Bullet b) {
        // Fills the row 0 cell whose rect spans xPos; if it is occupied the ball is not placed. No
        // game over check runs here.
        for (int cx=0;cx < m_bulletline; cx++) {
            if (m_Bullets[cx][0] == null ) continue;
            Rect r = m_Bullets[cx][0].getRect();
            if (xPos < r.left || xPos > r.right) continue;
            //--------------------------------------- insert in first bin then
            if ( m_Bullets[cx][0].getRcID() == 0) {
                m_Bullets[cx][0].setResourceID(b.getRcID());
                m_ptNonHit.x = cx;
                m_ptNonHit.y = 0;
                clearNeighbors(m_ptNonHit);
                return;
            }
        }
    }
    //-------------------------------------------- choose bullet speed for the screen size
    public int getBulletSpeed(int cy) {
        // Heights below 550 px get 1 substep per call, 550 to 699 get 2, 700 and more get 4.
        if (cy >= 550 && cy < 700) {
            return 2;
        } else if ( cy >= 700) {
            return 4;
        }
        return 1;
    }


}
