// Stand-in for kalmanrx's JKalman: a linear Kalman filter. Defaults: identity transition, measurement of the first
// states, small process noise, measurement noise 0.1, zero initial state and identity initial error covariance.
package net.vallavan.kalmanrx.jkalman;

import net.vallavan.kalmanrx.jama.Matrix;

public class JKalman {
    public Matrix state_pre, state_post;
    public Matrix transition_matrix, measurement_matrix;
    public Matrix process_noise_cov, measurement_noise_cov;
    public Matrix error_cov_pre, error_cov_post, gain;

    public JKalman(int dynamParams, int measureParams) {
        state_pre = new Matrix(dynamParams, 1);
        state_post = new Matrix(dynamParams, 1);
        transition_matrix = new Matrix(dynamParams, dynamParams).identity();
        measurement_matrix = new Matrix(measureParams, dynamParams).identity();
        process_noise_cov = transition_matrix.times(1e-5);
        measurement_noise_cov = new Matrix(measureParams, measureParams).identity().times(0.1);
        error_cov_pre = new Matrix(dynamParams, dynamParams);
        error_cov_post = transition_matrix.identity();
        gain = new Matrix(dynamParams, measureParams);
    }

    /** x' = A x, P' = A P A^T + Q; returns the predicted state. */
    public Matrix Predict() {
        state_pre = transition_matrix.times(state_post);
        error_cov_pre = transition_matrix.times(error_cov_post).times(transition_matrix.transpose()).plus(process_noise_cov);
        return state_pre;
    }

    /** K = P' H^T (H P' H^T + R)^-1, x = x' + K (z - H x'), P = (I - K H) P'; returns the corrected state. */
    public Matrix Correct(Matrix measurement) {
        Matrix ht = measurement_matrix.transpose();
        Matrix s = measurement_matrix.times(error_cov_pre).times(ht).plus(measurement_noise_cov);
        gain = error_cov_pre.times(ht).times(s.inverse());
        state_post = state_pre.plus(gain.times(measurement.minus(measurement_matrix.times(state_pre))));
        error_cov_post = error_cov_pre.minus(gain.times(measurement_matrix).times(error_cov_pre));
        return state_post;
    }
}
