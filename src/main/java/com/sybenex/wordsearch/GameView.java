/*
 * Runs an Android word-search game on a SurfaceView: it builds or restores a Mapa grid, draws it
 * with an info panel below, and turns touch drags into lines that are checked against placed words
 * and the dictionary. On the first draw, initSize either parses partidaJson or creates a new map
 * and fills it on a background thread. A TimerEx tick drives both the game clock and a countdown
 * that stops that generator thread. Drawing goes through refresh, which is called from the timer,
 * touch events, surface callbacks and the generator thread, while needRefresh records that
 * something visible changed.
 */
package com.sybenex.wordsearch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cat.lib.math.RandomEx;
import cat.lib.math.Roman;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sybenex.wordsearch.classes.MapLine;
import com.sybenex.wordsearch.classes.Mapa;
import com.sybenex.wordsearch.classes.Paraula;
import com.sybenex.wordsearch.utils.AppUtils;
import com.jalvotra.mypubli.jdk.AppParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GameView  extends SurfaceView implements SurfaceHolder.Callback, Timezable {

    private SurfaceHolder holder;

    /**
     * Number of timer ticks the generator thread may run before onTimer sets complited and ends
     * its loop.
     */
    public final int NUM_TIME_WORKING = 400;

    /**
     * Translucent colours (alpha 85) for found-word lines, chosen by the word's index in
     * mapa.paraules and wrapping at the array length.
     */
    public int[] COLORS = {
            Color.argb(85, 191, 0, 0),Color.argb(85, 191, 0, 136),Color.argb(85, 191, 0, 191),
            Color.argb(85, 191, 136, 0),Color.argb(85, 191, 136, 136),Color.argb(85, 191, 136, 191),
            Color.argb(85, 191, 191, 0),Color.argb(85, 136, 0, 191),Color.argb(85, 136, 136, 0),
            Color.argb(85, 136, 136, 191),Color.argb(85, 136, 191, 0),Color.argb(85, 136, 191, 136),
            Color.argb(85, 136, 191, 191),
            Color.argb(85, 0, 0, 136),Color.argb(85, 0, 0, 191),Color.argb(85, 0, 136, 0),
            Color.argb(85, 0, 136, 136),Color.argb(85, 0, 136, 191),Color.argb(85, 0, 191, 0),
            Color.argb(85, 0, 191, 136),Color.argb(85, 0, 191, 191)
    };

    private TimerEx timer = null;
    /**
     * The value -1 means not yet measured; onDraw calls initSize while screenWidth is still -1.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    private int cellWidth = -1;
    private int cellHeight = -1;
    private int infoPanelSize = -1;
    /**
     * Set at the end of initSize; onTouchEvent ignores input until then, so mapa is non-null when
     * touches are handled.
     */
    private boolean canvasCreated = false;
    /**
     * Volatile because onTimer and stop write it while the generator thread reads it in its loop
     * condition.
     */
    private volatile boolean complited = false;
    /**
     * Set when the picture has changed; onTimer and onTouchEvent redraw only when it is true, and
     * drawing clears it.
     */
    public boolean needRefresh = false;

    /**
     * Decremented once per tick while generatorStarted is true; at zero the next tick sets
     * complited.
     */
    public int complitedCounter = NUM_TIME_WORKING;
    public boolean generatorStarted = false;

    private Mapa mapa = null;
    /**
     * Minimum word count: 10% of the cells, but never below 4; isValidRecord compares the
     * generated total against it.
     */
    private int numMinParaules=0;

    /**
     * The canvas last locked by refresh; onTimer only advances the clock once this is non-null.
     */
    private Canvas canvas = null;

    private Bitmap fonsBitmap = null;
    private Rect rectFonsBitmap = null;
    private Rect rectScreen = null;
    private Rect rectInfoPanel = null;
    private Rect rectInfoPanelSepara = null;

    private MainActivity activity;
    private AppParams appParams;
    private Vector diccionari;
    private String partidaJson;

    /**
     * The timer starts here, before any surface exists, and surfaceCreated starts it again through
     * start.
     */
    public GameView(MainActivity activity, Vector diccionari, String partidaJson, AppParams appParams) {

        super(activity);
        this.activity = activity;
        this.appParams = appParams;
        this.diccionari = diccionari;
        this.partidaJson = partidaJson;
        
        Resources res = getResources();
        fonsBitmap = BitmapFactory.decodeResource(res, R.drawable.fons);
        rectFonsBitmap = new Rect(0,0,fonsBitmap.getWidth(), fonsBitmap.getHeight());

        timer = new TimerEx();
        timer.start(this, 10);

        getHolder().addCallback(this);

    }

    /**
     * Each tick adds one to mapa.time, and the screen is redrawn when time/100 changes, e.g. from
     * 199 to 200, so the clock display refreshes every 100 ticks rather than on every tick.
     */
    @Override
    public void onTimer(TimerEx timer) {

        if (canvas != null && !isGameOver() && mapa != null) {
            int oldSecond = mapa.time/100;
            mapa.time++;
            if (oldSecond != mapa.time/100)
                needRefresh = true;
        }

        // With NUM_TIME_WORKING at 400, the counter reaches zero after 400 ticks and the following
        // tick sets complited.
        if (generatorStarted) {
            if (complitedCounter > 0)
                complitedCounter--;
            else
                complited = true;
        }

        if (needRefresh)
            refresh();

    }

    /**
     * resize divides by mapa.cols, so it relies on initSize having already created mapa during an
     * earlier draw.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        resize();
        refresh();

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        start();
        refresh();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        stop();

    }

    /**
     * initSize runs on the first draw, when getWidth and getHeight give the laid-out size.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (canvas != null) {

            if (screenWidth == -1)
                initSize();

            drawGame(canvas);

            needRefresh = false;

        }

    }

    /**
     * Pixel coordinates become cells by integer division; e.g. x=130 with cellWidth 40 gives
     * column 3. Touches outside the grid, including the info panel, are ignored. Returning true
     * keeps MOVE and UP events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        // preparat becomes true only after the generator has filled the map, so no line can be
        // drawn on a half-built grid.
        if (canvasCreated && mapa.preparat) {

            int px = ((int)event.getX())/cellWidth;
            int py = ((int)event.getY())/cellHeight;
            MapLine ml = mapa.getLine();

            if (px >= 0 && py >= 0 && px < mapa.cols && py < mapa.lins) {

                // A MOVE with no current line starts a new one, e.g. after a found word has
                // cleared the line while the finger keeps dragging.
                if (actionCode == MotionEvent.ACTION_DOWN || (ml == null && actionCode == MotionEvent.ACTION_MOVE)) {

                    mapa.setLine(new MapLine(px,py,px,py));
                    needRefresh = true;

                } else if (actionCode == MotionEvent.ACTION_MOVE) {

                    int x2=ml.x2;
                    int y2=ml.y2;
                    this.calculaLinea(ml, px, py);

                    // Redraws only when the snapped end cell actually changed.
                    if (ml.x2 != x2 || ml.y2 != y2)
                        needRefresh = true;

                } else if (actionCode == MotionEvent.ACTION_UP) {

                    mapa.setLine(null);
                    needRefresh = true;

                }

            }

        }

        if (needRefresh)
            refresh();

        return true;
    }

    /**
     * Accepts any text of two or more letters along the line whose lower-case form is in the
     * dictionary, registering it in the map through addParaula; otherwise it returns null.
     */
    private Paraula comprobaDiccionari(MapLine ml) {

        Paraula paraula = null;
        String texte = mapa.getParaula(ml);

        if (texte.length() > 1 && diccionari.contains(texte.toLowerCase())) {

            paraula = mapa.addParaula(texte,ml.x1,ml.y1,ml.x2, ml.y2);

        }

        return paraula;
    }

    /**
     * Snaps the line end to the nearest cell marked in mapa.valids, by Euclidean distance in cell
     * units; with strict < the first cell scanned wins ties. The line is then checked by
     * comprobaParaula, comprobaParaula2 and finally the dictionary. When a word not yet found
     * matches, the remaining count drops, the word is marked, and the line is cleared so that
     * dragging further starts a new line. A match on a word already found leaves the line in
     * place.
     */
    private void calculaLinea(MapLine ml, int px, int py) {

        int nx=-1;
        int ny=-1;
        double mind=Double.MAX_VALUE;
        double dist;

        // Calulem quina es la casella mes propera
        for (int x=0; x < mapa.cols; x++)
            for (int y=0; y < mapa.lins; y++)
                if (mapa.valids[x][y]) {

                    dist = Math.sqrt((px-x)*(px-x)+(py-y)*(py-y));

                    if (dist < mind) {
                        nx=x;
                        ny=y;
                        mind = dist;
                    }
                }


        if (nx != -1 && ny != -1) {

            ml.x2=nx;
            ml.y2=ny;

        }

        Paraula paraula = mapa.comprobaParaula(ml);

        if (paraula == null)
            paraula = mapa.comprobaParaula2(ml);

        if (paraula == null)
            paraula = comprobaDiccionari(ml);

        if (paraula != null && !paraula.trobada) {

            mapa.numParaules--;

            // The last word ends the game: the timer stops, which freezes mapa.time, before the
            // activity is told.
            if (mapa.numParaules == 0) {

                stop();
                this.activity.onGameEnd();

            }

            paraula.trobada = true;
            mapa.setLine(null);

        }

    }

    private int getPixels(int dp) {

        return activity.getPixels(dp);

    }

    /**
     * Cell width splits the screen width evenly across the columns. Cell height uses the height
     * left after the current panel size, and the panel then takes whatever remains. E.g. height
     * 810, panel 100, 14 rows: (810-100)/14 = 50, so the panel becomes 810-700 = 110.
     */
    private void resize() {

        screenWidth=getWidth();
        screenHeight=getHeight();
        cellWidth=screenWidth/mapa.cols;
        cellHeight=(screenHeight-infoPanelSize)/mapa.lins;
        infoPanelSize=screenHeight-cellHeight*mapa.lins;
        rectScreen = new Rect(0,0,
                screenWidth, screenHeight);
        rectInfoPanel = new Rect(0,screenHeight-infoPanelSize,
                screenWidth, screenHeight);
        rectInfoPanelSepara = new Rect(0,screenHeight-infoPanelSize,
                screenWidth, screenHeight-infoPanelSize+1);

    }

    /**
     * Restores a saved game if possible, otherwise creates a new one, then sizes the layout; every
     * path ends with resize and canvasCreated set.
     */
    private void initSize() {

        screenWidth=getWidth();
        screenHeight=getHeight();
        infoPanelSize=getPixels(50);

        if (partidaJson != null) {
            // recuperem la partida
            try {
                mapa = activity.getJson().fromJson(partidaJson, Mapa.class);
            } catch (JsonSyntaxException | JsonIOException | IllegalArgumentException e) {
                // Any parse failure leaves mapa null, so a new game is generated instead.
                mapa = null;
            }
            // una partida recuperada te el mateix minim de paraules que una de nova
            if (mapa != null)
                numMinParaules = Math.max(4, mapa.cols * mapa.lins/10);
        }

        if (mapa == null) { // NO hi ha partida
            int dificultat = appParams.getIntExtra("dificultat");
            int ajuda = appParams.getIntExtra("ajuda");
            int paraules = appParams.getIntExtra("paraules");
            int tema = appParams.getIntExtra("tema"); // demanem el tema
            int idioma = appParams.getIntExtra("idioma"); // demanem l'idioma

            // The theme value indexes MainActivity.TEMES_RESOURCE_ID directly.
            String temaTexte = getResources().getString(MainActivity.TEMES_RESOURCE_ID[tema]);

            // numero de caselles que hi hauran per costat
            int numCaselles = 0;
            if (dificultat == MainActivity.DIFICULTAT_MOLT_BAIXA)
                numCaselles = 6;
            else if (dificultat == MainActivity.DIFICULTAT_BAIXA)
                numCaselles = 8;
            else if (dificultat == MainActivity.DIFICULTAT_MITJANA)
                numCaselles = 10;
            else if (dificultat == MainActivity.DIFICULTAT_ALTA)
                numCaselles = 15;
            else if (dificultat == MainActivity.DIFICULTAT_MOLT_ALTA)
                numCaselles = 20;
            else
                numCaselles = screenWidth/getPixels(40);

            // Cells are square, and the rows are as many as fit above the panel. E.g. width 1080
            // with 10 columns gives 108px cells; height 1920 with a 150px panel gives 1770/108 =
            // 16 rows, and the panel grows to 1920-1728 = 192.
            cellWidth=screenWidth/numCaselles;
            cellHeight=cellWidth;
            int files=(screenHeight - infoPanelSize)/cellHeight;

            infoPanelSize=screenHeight-cellHeight*files;
            mapa = new Mapa(temaTexte, dificultat, ajuda, paraules, numCaselles, files);
            mapa.showAjuda=(ajuda == MainActivity.AJUDA_ACTIVADA);
            mapa.numParaules = 0;
            mapa.clearMapa();

            // el numero minim de paraules es el 10%, minim 4
            numMinParaules = (mapa.cols * mapa.lins/10);
            if (numMinParaules < 4)
                numMinParaules = 4;

            // fixem el numero maxim de paraules
            final int numMaxParaules = (paraules == MainActivity.PARAULES_MAXIM) ? Integer.MAX_VALUE : numMinParaules;

            // Picks random dictionary entries, upper-cased and trimmed, and tries to place each
            // one. Keying hhParaules by dictionary index stops the same entry from being placed
            // twice. Blank entries and failed placements are skipped, and failed ones can be drawn
            // again later. The first flag is true only until the first word is placed.
            Thread t = new Thread(new Runnable() {

                public void run() {

                    generatorStarted = true;
                    boolean first = true;
                    Map<Integer, Paraula> hhParaules = new HashMap<Integer, Paraula>();

                    // recorrem diccionari per omplir el mapa
                    while (!complited && mapa.numParaules <= numMaxParaules) {

                        int idxDic = RandomEx.random(diccionari.size());
                        String texte = (String)diccionari.get(idxDic);
                        texte = StringUtils.toUpperCase(texte.trim());
                        if (hhParaules.containsKey(idxDic) == false && StringUtils.isNotEmpty(texte)) {

                            Paraula paraula = mapa.colocaParaula(texte, first);
                            if (paraula != null) {
                                hhParaules.put(idxDic, paraula);
                                mapa.numParaules = hhParaules.size();
                                first = false;
                            }

                        }

                    }

                    // Once the loop ends, the word set is stored, empty cells are filled according
                    // to language and theme, and preparat is set after all of that so drawing and
                    // touches use the finished map.
                    complited = true;
                    // Clearing this stops the countdown in onTimer.
                    generatorStarted = false;
                    mapa.totalParaules = mapa.numParaules;
                    mapa.setParaules(hhParaules);
                    mapa.fillCelesBuides(idioma, activity.isTemaNumeros(), activity.isTemaSimbols(),
                            activity.isTemaNombresRomans());
                    mapa.preparat=true;
                    needRefresh = true;
                    refresh();

                }

            });
            t.start();

        }

        resize();

        canvasCreated=true;

    }

    /**
     * Strokes from the centre of the start cell to the centre of the end cell, 70% of a cell wide
     * with round caps. It uses the cell rects that drawGame stores in mapa.rect, so those must be
     * drawn first. A null line draws nothing.
     */
    private void drawLine(Canvas g, MapLine line) {

        int partAlcada=cellHeight/2;
        int partAmple=cellWidth/2;
        int gruix=(int)(0.7*cellWidth);

        if (line != null) {

            Path linePath = new Path();
            linePath.moveTo(mapa.rect[line.x1][line.y1].left + partAmple,
                    mapa.rect[line.x1][line.y1].top + partAlcada);
            linePath.lineTo(mapa.rect[line.x2][line.y2].left + partAmple,
                    mapa.rect[line.x2][line.y2].top + partAlcada);

            Paint paint = new Paint();
            paint.setColor(line.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(gruix);

            g.drawPath(linePath, paint);

        }

    }

    /**
     * Draws the background, the white cells with a 1px gap, and the letters once the map is ready.
     * It then draws found-word lines, the line being dragged, and the info panel.
     */
    private void drawGame(Canvas canvas) {

        int x=0;
        int y=0;

        int textSize = (int)(0.6*cellWidth);

        // Color de fons de la superficie de joc
        canvas.drawColor(Color.parseColor("#9acebd"));

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint fons = new Paint();
        fons.setColor(Color.WHITE);

        // Dibuixem les caselles i les seves lletres
        for (x=0; x < mapa.cols; x++) {

            for (y=0; y < mapa.lins; y++) {

                Rect rect = new Rect(x * cellWidth + 1, y * cellHeight + 1,
                        x * cellWidth + cellWidth - 1, y * cellHeight + cellHeight - 1);
                canvas.drawRect(rect, fons);
                // Stores each cell's on-screen rect for drawLine and for the found-word lines
                // drawn below.
                mapa.rect[x][y] = rect;
                if (mapa.preparat) {

                    String c = Character.toString(mapa.mapa[x][y]);
                    // Baseline sits (cellHeight-textSize)/2 above the cell bottom; e.g. cellHeight
                    // 100 with text 60 gives a baseline 80px below the top of the cell.
                    canvas.drawText(c, (x*cellWidth) + (cellWidth/2),
                            y*cellHeight + cellHeight -
                                    (cellHeight-textSize)/2,
                            paint);
                    if (StringUtils.isEmpty(c)) {
                        canvas.drawText("@", (x*cellWidth) + (cellWidth/2),
                                y*cellHeight + cellHeight -
                                        (cellHeight-textSize)/2,
                                paint);
                    }
                }

            }

        }

        // The index advances for every slot, found or not, so a word's colour depends on its
        // position. It is stored in paraula.line and never changes after that.
        int colorIndex=0;

        Paraula paraules[]=mapa.paraules;

        if (paraules != null) {

            // Dibuixem les paraules ja trobades
            for (x = 0; x < paraules.length; x++) {

                Paraula paraula = paraules[x];

                if (paraula != null && paraula.trobada) {

                    if (paraula.line == null) {
                        paraula.line = new MapLine(paraula.x1,paraula.y1,paraula.x2,paraula.y2);
                        paraula.line.color = COLORS[colorIndex];
                    }
                    drawLine(canvas, paraula.line);

                }

                if (++colorIndex >= COLORS.length)
                    colorIndex = 0;
            }

            // Dibuixem, si la hi ha, l'ultima linea marcada
            drawLine(canvas, mapa.getLine());
        }

        // Splits the panel into three text rows with 2dp gaps; e.g. if 2dp were 4px, a 190px panel
        // gives (190-4)/3-4 = 58.
        int fontHeight = (infoPanelSize - getPixels(2)) / 3 - getPixels(2);
        y= screenHeight - infoPanelSize + fontHeight + getPixels(0);
        x=getPixels(4);
        Paint textsPanelInfo = new Paint();
        textsPanelInfo.setColor(Color.WHITE);
        textsPanelInfo.setTextSize(fontHeight);
        textsPanelInfo.setTextAlign(Paint.Align.LEFT);
        int lletraA = (int)textsPanelInfo.measureText("A");

        // dibuixem info
        Paint paintPanelInfo = new Paint();
        paintPanelInfo.setColor(Color.argb(170, 51, 51, 85));
        canvas.drawRect(rectInfoPanel, paintPanelInfo);
        paintPanelInfo.setColor(Color.WHITE);
        canvas.drawRect(rectInfoPanelSepara, paintPanelInfo);

        if (mapa.preparat) {

            // In help mode, the words not yet found are listed left to right. A row wraps when the
            // next word would pass the right edge minus 4dp. Words on rows that fall below the
            // bottom margin are skipped, and the time goes on the row after the last word.
            if (mapa.showAjuda == true && paraules != null) {

                for (int i=0; i < paraules.length; i++) {

                    Paraula paraula = paraules[i];

                    if (paraula != null && !paraula.trobada) {

                        String text= paraula.paraula;

                        // With the Roman numerals theme, the stored numeral is parsed and shown
                        // through NumberToString instead.
                        if (activity.isTemaNombresRomans()) {
                            int num = Roman.parseInt(text);
                            text = NumberToString.toString(num);
                        }

                        int mida = (int)textsPanelInfo.measureText(text);

                        if (x + mida + getPixels(4) > screenWidth) {
                            x = getPixels(4);
                            y += fontHeight + getPixels(2);
                        }

                        if (y <= screenHeight - getPixels(4)) {
                            canvas.drawText(text, x, y, textsPanelInfo);
                        }

                        x+= mida + lletraA;

                    }

                }

                x = getPixels(4);
                y += fontHeight + getPixels(2);

                // show time
                String temps = activity.getResources().getString(R.string.temps);
                temps +=  ": " + AppUtils.tempsAsString(mapa.time, false);

                canvas.drawText(temps, x, y, textsPanelInfo);

            }
            else {

                // Without help mode, the panel shows the words remaining out of all slots in
                // mapa.paraules, the theme title, and the time on the line below.
                String falten = activity.getResources().getString(R.string.falten);

                falten += " " + mapa.numParaules + "/" + mapa.paraules.length +
                        " " + mapa.getTitleTema();
                canvas.drawText(falten, lletraA, y, textsPanelInfo);

                String temps = activity.getResources().getString(R.string.temps);
                temps +=  ": " + AppUtils.tempsAsString(mapa.time, false);

                canvas.drawText(temps, lletraA, y+fontHeight+getPixels(4), textsPanelInfo);

            }

        }
        else {

            String text = activity.getResources().getString(R.string.iniciant_partida);
            canvas.drawText(text, lletraA, y, textsPanelInfo);

        }

    }

    public int getTime() {

        return mapa != null ? mapa.time : 0;

    }

    public boolean isGameOver() {

        return mapa == null || mapa.numParaules == 0;

    }

    /**
     * totalParaules is fixed when generation ends, so a game whose generator stopped with fewer
     * than the minimum words does not count. mapa must already exist.
     */
    public boolean isValidRecord() {

        return mapa.totalParaules >= numMinParaules;

    }

    public int getAjuda() {

        return (mapa != null) ? mapa.getAjuda() : -1;

    }

    public int getDificultat() {

        return (mapa != null) ? mapa.getDificultat() : -1;

    }

    public int getParaules() {

        return (mapa != null) ? mapa.getParaules() : -1;

    }

    /**
     * Serialises the whole map, which initSize can later restore through partidaJson; any
     * exception yields null.
     */
    public String getJsonMapa() {

        String json = null;
        try {
            json = activity.getJson().toJson(mapa);
        } catch (Exception e) {
        }
        return json;

    }

    /**
     * Locks the surface canvas, draws into it and posts it. The finally block posts only a canvas
     * that was actually locked. Drawing is synchronized on the holder because the timer, touch
     * events and the generator thread can all call this.
     */
    public void refresh() {

        holder = getHolder();

        if (holder != null)
            try {
                canvas = holder.lockCanvas();
                if (canvas != null)
                    synchronized (holder) {

                        onDraw(canvas);
                        needRefresh = false;

                    }
            }
            finally {

                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);

            }

    }

    /**
     * Called from surfaceDestroyed and when the last word is found; stopping the timer also
     * freezes mapa.time.
     */
    public void stop() {

        timer.stop();
        // Without the timer the countdown never ends, so a running generator ends here with the
        // words it has placed.
        if (generatorStarted)
            complited = true;

    }

    /**
     * Restarts ticking with the same period as the constructor; surfaceCreated calls it.
     */
    public void start() {

        timer.start(this, 10);

    }

}
