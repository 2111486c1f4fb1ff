package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.plot.trendline.TrendLine;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * The class is to draw a trendline.
 */
public class TrendLineGlyph extends FoldLine{
    private static final long serialVersionUID = 6388397140455844687L;

    //the equation coefficient
    private double val[] = new double[2];
    private int equation = TrendLine.POLYNOMIAL;
    private int square = 6;
    private int average = 5;

    /**
     * Construct.
     */
    public TrendLineGlyph(){
    }

    /**
     * Set the equation type.
     * @param eq the type of the trendline equation.
     */
    public void setEquation(int eq){
        equation = eq;
    }

    /**
     * Set the average count.
     * @param c the count of points in the moving average.
     */
    public void setAverage(int c){
        this.average = c;
    }

    public int getAverage(){
        return this.average;
    }

    public void setSquare(int square){
        this.square = square;
    }

    /**
     * given the bounds, draw a trendline in the bounds.
     * @param displayAxis the position(pixel) of Axis in glyph
     */
    public void drawShape(Rectangle2D displayAxis){
        // Only equation types 0 to 4 are drawn here. Any other type, the moving average included,
        // builds its path in fitting, through ma.
        if(equation < 0 || equation > 4)
            return;
        // ret marks that the next visible point must begin a new subpath. This way, parts of the
        // curve outside [0, height] leave gaps and are not joined by straight lines.
        boolean ret = true;
        GeneralPath generalPath = new GeneralPath();
        // The equation is sampled once per pixel column across the axis width.
        for(double x=displayAxis.getX(); x < displayAxis.getWidth() + displayAxis.getX(); x += 1){
            double y = calculator(x);
            if(Double.isNaN(y) || y > displayAxis.getHeight() || y < 0){
                ret = true;
                continue;
            }
            if(ret){
                generalPath.moveTo((float)x,(float)y);
                ret = false;
            }
            else{
                generalPath.lineTo((float)x,(float)y);
            }
        }
        this.setGeneralPath(generalPath);
    }

    /**
     * Counts the trendline.
     * @param x the x values.
     * @param y the y values.
     */
    public void fitting(double[] x, double[] y){
        if(x.length != y.length)
            return;
        //MA的计算不需要看符合不符合点数
        square = x.length > 0 && square > x.length - 1 ? x.length - 1 : square;
        if(equation == TrendLine.LINEAR){
            linear(x,y);
        }
        else if(equation == TrendLine.POLYNOMIAL && x.length > 0){
            polynomial(x,y,square);
        }
        else if(equation == TrendLine.LOG){
            log(x,y);
        }
        else if(equation == TrendLine.EXPONENT){
            exponent(x,y);
        }
        else if(equation == TrendLine.POWER){
            power(x,y);
        }
        else if(equation == TrendLine.MA){
            // The moving average draws its own path straight away and leaves val untouched.
            ma(x,y);
        }
    }

    /**
     * Returns the trendline equation as text.
     */
    public String toString(){
        if(equation == TrendLine.LINEAR){
            if(val[1] < 0){
              return val[0] + " * x - " + -val[1];
            }
            else{
                return val[0] + " * x + " + val[1];
            }
        }
        else if(equation == TrendLine.POLYNOMIAL){
            String res,symbol;
            if(val[0] < 0){
                res = -val[0] + "";
                symbol = "-";
            }
            else{
                res = val[0] + "";
                symbol = "+";
            }
            for(int i = 1; i < val.length; i++){
                // The expression is built from the constant term upward, with each new term put in
                // front, so the text reads from the highest power down.
                String temp = " * POWER(x, "+i+") " + symbol + " " + res;
                if(val[i] < 0){
                    res = -val[i] + temp;
                    symbol = "-";
                }
                else{
                    res  =val[i] + temp;
                    symbol = "+";
                }
            }
            return "-".equals(symbol) ? "-" + res : res;
        }
        else if(equation == TrendLine.LOG){
            if(val[1] < 0){
              return val[0] + " * LN(x) - " + -val[1];
            }
            else{
                return val[0] + " * LN(x) + " + val[1];
            }
        }
        else if(equation == TrendLine.EXPONENT){
              // The text shows val[0] as the factor a and val[1] as the rate b, matching the swap
              // done in exponent.
              return val[0] + " * EXP(" + val[1] + " * x)";
        }
        else if(equation == TrendLine.POWER){
            return val[0] + " * POWER(x, " + val[1] + ")";
        }
        else{
            return "";
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("equation", equation);

        jo.put("square", square);

        jo.put("average", getAverage());

        return jo;
    }



    /**
     * Calculate the result with the x value in the equation curve.
     * @param x the x-axis value.
     * @return the y-axis value on the curve under the x.
     */
    private double calculator(double x){
        if(equation == TrendLine.LINEAR){
            return linearFunc(x);
        }
        else if(equation == TrendLine.POLYNOMIAL){
            return polynomialFunc(x);
        }
        else if(equation == TrendLine.LOG){
            return logFunc(x);
        }
        else if(equation == TrendLine.EXPONENT){
            return exponentFunc(x);
        }
        else if(equation == TrendLine.POWER){
            return powerFunc(x);
        }
        else{
            return Double.NaN;
        }
    }

    /**
     * Linear fitting.
     *
     */
    private void linear(double[] x, double[] y){
        //y = val[0] * x + val[1]
        double sumX = 0;
        // This is least squares for y = val[0] * x + val[1]. Example: (0,1), (1,3), (2,5) give
        // sums 3, 9, 5, 13 with n = 3. The denominator is 9 - 15 = -6, so val[0] = (27 - 39) / -6
        // = 2 and val[1] = (9 - 6) / 3 = 1.
        double sumY = 0;
        double sumX2 = 0;
        double sumXY = 0;
        int n = x.length;
        for(int i = 0; i < x.length; i++){
            sumX += x[i];
            sumY += y[i];
            sumX2 += x[i] * x[i];
            sumXY += x[i] * y[i];
        }
        //分母为0时无法拟合,保留原有系数
        if (sumX * sumX - sumX2 * n == 0){
            return;
        }
        val[0] = (sumY * sumX - sumXY * n) / (sumX * sumX - sumX2 * n);
        val[1] = (sumY - sumX * val[0]) / n;
    }


    /**
     * Polynomial fitting.
     *
     * @param x the point x values.
     * @param y the point y values.
     * @param m the count of the square.
     */
    private void polynomial(double[] x, double[] y, int m){
        // A degree-m polynomial needs m + 1 coefficients, so val is resized and later read in full
        // by polynomialFunc.
        m ++;
        double b[][] = new double[m][x.length];
        double a[][] = new double[m][m];
        double l[] = new double[m];
        double d[] = new double[m];
        val = new double[m];
        int i, j, k;
        //求x的各次幂矩阵b
        for(i = 0; i < m; i++){
            for(j = 0; j < x.length; j++){
                double t = 1;
                for(k = 0; k < i; k ++){
                    t = t * x[j];
                }
                b[i][j] = t;
            }
        }

        //求正规方程矩阵a
        for(i = 0; i < m; i++){
            for(j = 0; j < m; j++){
                double t = 0;
                for(k = 0; k < x.length; k++){
                    t += b[i][k] * b[j][k];
                }
                a[i][j] = t;
            }
        }
        //求右端向量l = b * y
        for(i = 0; i < m; i++){
            double t = 0;
            for(j = 0; j < x.length; j++){
                t += y[j] * b[i][j];
            }
            l[i] = t;
        }
        //对a做LU分解
        for(i = 1; i < m; i++){
            a[i][0] = a[i][0] / a[0][0];
        }
        for(i = 1; i < m; i++){
            for(j = i; j < m; j++){
                double s = 0;
                for(k = 0; k < i; k++){
                    s += a[k][j] * a[i][k];
                }
                a[i][j] = a[i][j] - s;
                if(j + 1 != m){
                    double s0 = 0;
                    for(k = 0; k < i; k++){
                        s0 += a[k][i] * a[j + 1][k];
                    }
                    a[j + 1][i] = (a[j + 1][i] - s0) / a[i][i];
                }
            }
		}
        //前代回代求解系数
		d[0] = l[0];
		for(i = 1; i < m; i++){
		    double a0 = 0;
			for(j = 0; j < i; j++){
				a0 += a[i][j] * d[j];
			}
		    d[i]=(l[i] - a0);
		}
		val[m - 1] = d[m - 1] / a[m - 1][m - 1];
        for(i = m - 2; i >= 0; i--){
            double s = 0;
            for(j = i + 1; j < m; j++){
				s += a[i][j] * val[j];
			}
            val[i] = (d[i] - s) / a[i][i];
		}
    }

    /**
     * Logarithm fitting.
     *
     * @param x the point x values.
     * @param y the point y values.
     */
    private void log(double[] x, double[] y){
        // Only x > 0 can be logged. The fit is y = val[0] * ln(x) + val[1].
        int n = 0;
        for(int i = 0; i < x.length; i++){
            if(x[i] > 0){
                n ++;
            }
        }
        double logX[] = new double[n];
        double logY[] = new double[n];
        int k = 0;
        for(int i = 0; i < x.length; i++){
            if(x[i] > 0){
                logX[k] = Math.log(x[i]);
                logY[k] = y[i];
                k++;
            }
        }
        linear(logX, logY);
    }

    /**
     * Exponent fitting.
     *
     * @param x the point x values.
     * @param y the point y values.
     */
    private void exponent(double[] x, double[] y){
        // The fit is ln y = b*x + ln a over the points where y > 0. Afterwards val[0] becomes a =
        // exp(intercept) and val[1] becomes b, as exponentFunc expects.
        int n = 0;
        for(int i = 0; i < x.length; i++){
            if(y[i] > 0){
                n ++;
            }
        }
        double logX[] = new double[n];
        double logY[] = new double[n];
        int k = 0;
        for(int i = 0; i < y.length; i++){
            if(y[i] > 0){
                logX[k] = x[i];
                logY[k] = Math.log(y[i]);
                k++;
            }
        }
        linear(logX, logY);
        double t = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = t;
    }

    /**
     * Power fitting.
     *
     * @param x the point x values.
     * @param y the point y values.
     */
    private void power(double[] x, double[] y){
        // ln y = b*ln x + ln a over points where both x and y are positive. It is then swapped to
        // val[0] = a and val[1] = b for powerFunc.
        int n = 0;
        for(int i = 0; i < x.length; i++){
            if(x[i] > 0 && y[i] > 0){
                n ++;
            }
        }
        double logX[] = new double[n];
        double logY[] = new double[n];
        int k = 0;
        for(int i = 0; i < x.length; i++){
            if(x[i] > 0 && y[i] > 0){
                logX[k] = Math.log(x[i]);
                logY[k] = Math.log(y[i]);
                k++;
            }
        }
        linear(logX, logY);
        double t = val[0];
        val[0] = Math.exp(val[1]);
        val[1] = t;

    }

    /**
     * 移动MA趋势线计算算法
     * @param x
     * @param y
     */
    private void ma(double x[], double y[]){
        GeneralPath gp = new GeneralPath();
        for(int i = 0; i < x.length; i++){
            // The first average - 1 points average over every point so far. For example, with
            // average 5, point 2 is the mean of y0 to y2. After that a 5-point window ending at i
            // is used.
            if(i == 0){
                gp.moveTo((float)x[i], (float)y[i]);
            }
            else if(i < getAverage()){
                double sum = 0;
                for(int j = 0; j < i + 1; j++){
                    sum += y[j];
                }
                gp.lineTo((float)x[i], (float)sum / (i + 1));
            }
            else{
                double sum = 0;
                for(int j = 0; j < getAverage(); j++){
                    sum += y[i - j];
                }
                gp.lineTo((float)x[i], (float)sum / getAverage());
            }
        }

        GeneralPath cgp = new GeneralPath();
        // The straight moving-average path is smoothed into curves before it is stored.
        FoldLine.curveTo(cgp, gp);
        this.setGeneralPath(cgp);
     }

    /**
     * linear function.
     *
     * @param x the point x.
     * @return the function result.
     */
    protected double linearFunc(double x){
        return val[0] * x + val[1];
    }

    /**
     * Polynomial function.
     *
     * @param x the point x.
     * @return the function result.
     */
    protected double polynomialFunc(double x){
        double t = 0;
        for(int i = 0; i < val.length; i++){
            t += val[i] * Math.pow(x, i);
        }
        return t;
    }

    /**
     * Logarithm function.
     *
     * @param x the point x.
     * @return the function result.
     */
    protected double logFunc(double x){
        // The logarithm is undefined for x <= 0. NaN is always outside the [0, height] check in
        // drawShape, so those columns are skipped.
        if(x <= 0)
            return Double.NaN;
        return val[0] * Math.log(x) + val[1];
    }

    /**
     * Exponent function.
     *
     * @param x the point x.
     * @return the function result.
     */
    protected double exponentFunc(double x){
        return val[0] * Math.exp(x * val[1]);
    }

    /**
     * Power function.
     *
     * @param x the point x.
     * @return the function result.
     */
    protected double powerFunc(double x){
        return val[0] * Math.pow(x, val[1]);
    }
}
