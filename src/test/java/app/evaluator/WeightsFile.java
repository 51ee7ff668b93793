/*
 * Test helper that fills the shared evaluator weights from the data file, so that code in tests
 * evaluates positions with the same numbers the app uses.
 */
package app.evaluator;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Loads the weights asset into WeightEvaluator.sharedWeights as ReversiAppActivity does at start.
 */
public final class WeightsFile {
    public static void load() throws IOException {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(
                new FileInputStream("assets/data/nweights_250_38y.data")))) {
            double[] weights = new double[797498];
            for (int i = 0; i < 797498; i++) {
                // DataInputStream reads each float as four big-endian bytes. A short file ends in
                // EOFException, and sharedWeights is then left unchanged because the assignment
                // comes last.
                weights[i] = input.readFloat();
            }
            WeightEvaluator.sharedWeights = weights;
        }
    }
}
