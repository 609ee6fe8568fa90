package fr.ixsadex.synopsis.client.geometry.geometry3d;

/**
 * Outils sur les matrices carrees de taille quelconque, m[ligne][colonne].
 */
public class Matrix {

    /**
     * Inverse by Gauss-Jordan elimination with partial pivoting; m is left unchanged. A singular
     * matrix gives infinite or NaN entries.
     */
    public static double[][] getInverseMatrix(double[][] m) {
        final int n = m.length;
        double[][] a = new double[n][];
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            a[i] = m[i].clone();
            inv[i][i] = 1;
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int i = col + 1; i < n; i++) {
                if (Math.abs(a[i][col]) > Math.abs(a[pivot][col])) pivot = i;
            }
            double[] tmp = a[col]; a[col] = a[pivot]; a[pivot] = tmp;
            tmp = inv[col]; inv[col] = inv[pivot]; inv[pivot] = tmp;

            final double p = a[col][col];
            for (int j = 0; j < n; j++) {
                a[col][j] /= p;
                inv[col][j] /= p;
            }
            for (int i = 0; i < n; i++) {
                final double f = a[i][col];
                if (i != col && f != 0) {
                    for (int j = 0; j < n; j++) {
                        a[i][j] -= f * a[col][j];
                        inv[i][j] -= f * inv[col][j];
                    }
                }
            }
        }
        return inv;
    }
}
