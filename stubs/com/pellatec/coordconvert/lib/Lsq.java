package com.pellatec.coordconvert.lib;

/**
 * Small linear algebra of the coordconvert library replacement: normal-equation least squares and
 * a dense solver with partial pivoting.
 */
public final class Lsq {
    private Lsq() {
    }

    public static double[] solve3(double[][] m, double[] b) {
        return solve(new double[][]{m[0].clone(), m[1].clone(), m[2].clone()}, b.clone());
    }

    /** Solves a x = b in place (Gaussian elimination); null when a is singular. */
    public static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        for (int c = 0; c < n; c++) {
            int piv = c;
            for (int r = c + 1; r < n; r++) if (Math.abs(a[r][c]) > Math.abs(a[piv][c])) piv = r;
            if (Math.abs(a[piv][c]) < 1e-300) return null;
            double[] t = a[c]; a[c] = a[piv]; a[piv] = t;
            double tb = b[c]; b[c] = b[piv]; b[piv] = tb;
            for (int r = c + 1; r < n; r++) {
                double f = a[r][c] / a[c][c];
                if (f == 0) continue;
                for (int k = c; k < n; k++) a[r][k] -= f * a[c][k];
                b[r] -= f * b[c];
            }
        }
        double[] x = new double[n];
        for (int r = n - 1; r >= 0; r--) {
            double s = b[r];
            for (int k = r + 1; k < n; k++) s -= a[r][k] * x[k];
            x[r] = s / a[r][r];
        }
        return x;
    }

    /** Accumulates rows of A x = l with weights and solves the normal equations. */
    public static final class Normal {
        private final double[][] n;
        private final double[] u;

        public Normal(int size) {
            n = new double[size][size];
            u = new double[size];
        }

        public void add(double[] row, double l, double w) {
            for (int i = 0; i < row.length; i++) {
                u[i] += w * row[i] * l;
                for (int j = 0; j < row.length; j++) n[i][j] += w * row[i] * row[j];
            }
        }

        public double[] solve() {
            double[][] a = new double[n.length][];
            for (int i = 0; i < n.length; i++) a[i] = n[i].clone();
            return Lsq.solve(a, u.clone());
        }
    }
}
