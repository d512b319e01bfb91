// Stand-in for kalmanrx's JAMA-style Matrix: a dense double matrix with the arithmetic the Kalman filter uses.
package net.vallavan.kalmanrx.jama;

public class Matrix {
    private final double[][] a;
    private final int m, n;

    public Matrix(int rows, int cols) { this(new double[rows][cols]); }

    /**
     * Rows are not checked for equal length, whereas JAMA throws IllegalArgumentException when row
     * lengths differ.
     */
    public Matrix(double[][] values) {
        a = values;
        m = values.length;
        n = m == 0 ? 0 : values[0].length;
    }

    public int getRowDimension() { return m; }

    public int getColumnDimension() { return n; }

    public double get(int i, int j) { return a[i][j]; }

    public void set(int i, int j, double value) { a[i][j] = value; }

    /** A new identity matrix (ones on the diagonal) of this matrix's size. */
    public Matrix identity() {
        Matrix r = new Matrix(m, n);
        for (int i = 0; i < Math.min(m, n); i++) r.a[i][i] = 1;
        return r;
    }

    public Matrix times(double s) {
        Matrix r = new Matrix(m, n);
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) r.a[i][j] = a[i][j] * s;
        return r;
    }

    /**
     * There is no inner-dimension check, whereas JAMA throws IllegalArgumentException when the
     * dimensions do not agree.
     */
    public Matrix times(Matrix b) {
        Matrix r = new Matrix(m, b.n);
        for (int i = 0; i < m; i++)
            for (int j = 0; j < b.n; j++)
                for (int k = 0; k < n; k++) r.a[i][j] += a[i][k] * b.a[k][j];
        return r;
    }

    public Matrix plus(Matrix b) { return combine(b, 1); }

    public Matrix minus(Matrix b) { return combine(b, -1); }

    private Matrix combine(Matrix b, double sign) {
        Matrix r = new Matrix(m, n);
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) r.a[i][j] = a[i][j] + sign * b.a[i][j];
        return r;
    }

    public Matrix transpose() {
        Matrix r = new Matrix(n, m);
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) r.a[j][i] = a[i][j];
        return r;
    }

    /** Inverse of a square matrix by Gauss-Jordan elimination with partial pivoting. */
    public Matrix inverse() {
        double[][] w = new double[n][];
        for (int i = 0; i < n; i++) w[i] = a[i].clone();
        Matrix r = identity();
        for (int c = 0; c < n; c++) {
            int p = c;
            for (int i = c + 1; i < n; i++) if (Math.abs(w[i][c]) > Math.abs(w[p][c])) p = i;
            if (w[p][c] == 0) throw new RuntimeException("Matrix is singular.");
            double[] t = w[c]; w[c] = w[p]; w[p] = t;
            t = r.a[c]; r.a[c] = r.a[p]; r.a[p] = t;
            double d = w[c][c];
            for (int j = 0; j < n; j++) { w[c][j] /= d; r.a[c][j] /= d; }
            for (int i = 0; i < n; i++) {
                if (i == c || w[i][c] == 0) continue;
                double f = w[i][c];
                for (int j = 0; j < n; j++) { w[i][j] -= f * w[c][j]; r.a[i][j] -= f * r.a[c][j]; }
            }
        }
        return r;
    }
}
