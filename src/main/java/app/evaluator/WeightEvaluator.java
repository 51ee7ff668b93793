/*
 * Scores a reversi position for the side to move by summing learned weights over board patterns.
 * The constructor builds tables that map each pair of own and opponent masks over a line or block
 * of cells to a weight slot, merging a pattern with its mirror in six of them. It then sizes one
 * phase block from their slot counts and fills 13 blocks from the shared array or a float file.
 * evaluate passes the mover's discs first. scoreBitboards picks a block by disc count, extracts
 * each pattern's two masks, sums the looked-up weights with a neighbour term and a parity term,
 * and returns the sum times 100 clamped to ±6400.
 */
package app.evaluator;

import util.StringUtils;

import android.util.Log;

import bitboard.BitBoard;
import patterns.Table10;
import patterns.Table5;
import patterns.Table6;
import patterns.Table7;
import patterns.Table8;
import patterns.Table9;
import patterns.TableDiag8;
import patterns.TableSimple;
import patterns.TableSimpleK;
import patterns.TableSimpleL;
import mask.MaskHelper;
import reversi.Board;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Función de evaluación basada en tablas de patrones, cuyos pesos se leen de un fichero.
 * Hay un juego de pesos por cada una de las 13 fases de la partida.
 */
public final class WeightEvaluator implements Evaluator {

    /**
     * Board read by evaluate on each call. It is public, so it can be replaced between calls to
     * score another position with the same tables and weights.
     */
    public Board position;

    /**
     * Number of weights per game phase: two scalar weights, then one block per table, each block
     * as long as that table's count of distinct indices.
     */
    public final int weightStride;
    /**
     * Holds 13 consecutive blocks of weightStride values. Block p starts at p * weightStride and
     * serves the positions whose disc count maps to phase p in scoreBitboards.
     */
    public final double[] weights;

    /**
     * When this is non-null at construction, the array is taken for weights and no file is read.
     * Its length must equal 13 * weightStride, or the constructor throws.
     */
    public static double[] sharedWeights = null;

    public final StringUtils cacheA = new StringUtils();
    public final StringUtils cacheB = new StringUtils();
    public final MaskHelper maskHelper = new MaskHelper();

    /**
     * Builds every index table first, because weightStride is the sum of their counts and both the
     * weights array and the file read depend on that stride. Each construction rebuilds all
     * tables; table10 alone is 1024 x 1024 shorts, about 2 MiB.
     */
    public WeightEvaluator(Board board) {
        // This is a relative path, so FileInputStream resolves it against the process working
        // directory.
        String file = "data" + File.separator + "nweights.data";

        // Cada tabla asigna el mismo índice a un patrón y a su reflejo
        table10 = new Table10();
        // -1 marks pairs that have no slot yet. Pairs where own and other share a cell keep -1 for
        // good, since one cell cannot hold both colours.
        short[][] cells10 = (short[][]) Array.newInstance(short.class, 1024, 1024);
        table10.table = cells10;
        table10.count = 0;
        for (int own = 0; own < 1024; own++) {
            for (int other = 0; other < 1024; other++) {
                cells10[own][other] = -1;
            }
        }
        // Reverses the 10 bits of own: bit b moves to 9 - b. For example, own = 1 gives ownMirror
        // = 512, and own = 3 gives 768.
        for (int own = 0; own < 1024; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 10; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << 9 - bit;
                }
            }
            for (int other = 0; other < 1024; other++) {
                // Skips pairs with a shared cell. The mirror of a disjoint pair is also disjoint,
                // so the mirror lookup below meets either a filled entry or a -1 for a pair not
                // visited yet.
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 10; bit++) {
                        if ((other & 1 << bit) != 0) {
                            otherMirror |= 1 << 9 - bit;
                        }
                    }
                    // own rises from 0, so the mirrored pair already has an index exactly when it
                    // was visited earlier. Example: (1, 0) mirrors to (512, 0), which is still -1,
                    // so it takes a new index k; later (512, 0) mirrors to (1, 0) and reuses k. A
                    // pair equal to its own mirror gets one index of its own.
                    short mirrored = cells10[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells10[own][other] = mirrored;
                    } else {
                        // There are 3^10 = 59049 disjoint pairs, of which 3^5 = 243 are their own
                        // mirror. count therefore ends at (59049 + 243) / 2 = 29646, which still
                        // fits in a short.
                        cells10[own][other] = (short) table10.count++;
                    }
                }
            }
        }

        // Same construction over 8 cells, with bit b mirrored to 7 - b. count ends at (6561 + 81)
        // / 2 = 3321.
        table8 = new Table8(0);
        short[][] cells8 = (short[][]) Array.newInstance(short.class, 256, 256);
        table8.table = cells8;
        table8.count = 0;
        for (int own = 0; own < 256; own++) {
            for (int other = 0; other < 256; other++) {
                cells8[own][other] = -1;
            }
        }
        for (int own = 0; own < 256; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 8; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << 7 - bit;
                }
            }
            for (int other = 0; other < 256; other++) {
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        if ((1 << bit & other) != 0) {
                            otherMirror |= 1 << 7 - bit;
                        }
                    }
                    short mirrored = cells8[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells8[own][other] = mirrored;
                    } else {
                        cells8[own][other] = (short) table8.count++;
                    }
                }
            }
        }

        table9 = new Table9();
        short[][] cells9 = (short[][]) Array.newInstance(short.class, 512, 512);
        table9.table = cells9;
        table9.count = 0;
        for (int own = 0; own < 512; own++) {
            for (int other = 0; other < 512; other++) {
                cells9[own][other] = -1;
            }
        }
        // Same construction over 9 cells, except that each bit's partner position comes from
        // Table9.transpose rather than a reversal. The final count therefore depends on that
        // table.
        for (int own = 0; own < 512; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 9; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << Table9.transpose[bit];
                }
            }
            for (int other = 0; other < 512; other++) {
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 9; bit++) {
                        if ((other & 1 << bit) != 0) {
                            otherMirror |= 1 << Table9.transpose[bit];
                        }
                    }
                    short mirrored = cells9[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells9[own][other] = mirrored;
                    } else {
                        cells9[own][other] = (short) table9.count++;
                    }
                }
            }
        }

        // Sin reflejo: un índice propio para cada par de patrones compatibles
        tableDiag8 = new TableDiag8();
        short[][] cellsDiag8 = (short[][]) Array.newInstance(short.class, 256, 256);
        tableDiag8.table = cellsDiag8;
        tableDiag8.count = 0;
        for (int own = 0; own < 256; own++) {
            for (int other = 0; other < 256; other++) {
                cellsDiag8[own][other] = -1;
            }
        }
        // Every disjoint pair gets its own index in scan order, so no two pairs share a weight and
        // count ends at 3^8 = 6561.
        for (int own = 0; own < 256; own++) {
            for (int other = 0; other < 256; other++) {
                if ((own & other) == 0) {
                    cellsDiag8[own][other] = (short) tableDiag8.count++;
                }
            }
        }

        // These three objects supply their own table and count. weightStride needs only their
        // count, and scoreBitboards needs only their table.
        tableSimple = new TableSimple();
        tableSimpleK = new TableSimpleK();
        tableSimpleL = new TableSimpleL();

        // 7 cells, with bit b mirrored to 6 - b. count ends at (2187 + 81) / 2 = 1134.
        table7 = new Table7();
        short[][] cells7 = (short[][]) Array.newInstance(short.class, 128, 128);
        table7.table = cells7;
        table7.count = 0;
        for (int own = 0; own < 128; own++) {
            for (int other = 0; other < 128; other++) {
                cells7[own][other] = -1;
            }
        }
        for (int own = 0; own < 128; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 7; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << 6 - bit;
                }
            }
            for (int other = 0; other < 128; other++) {
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 7; bit++) {
                        if ((1 << bit & other) != 0) {
                            otherMirror |= 1 << 6 - bit;
                        }
                    }
                    short mirrored = cells7[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells7[own][other] = mirrored;
                    } else {
                        cells7[own][other] = (short) table7.count++;
                    }
                }
            }
        }

        // 6 cells, with bit b mirrored to 5 - b. count ends at (729 + 27) / 2 = 378.
        table6 = new Table6();
        short[][] cells6 = (short[][]) Array.newInstance(short.class, 64, 64);
        table6.table = cells6;
        table6.count = 0;
        for (int own = 0; own < 64; own++) {
            for (int other = 0; other < 64; other++) {
                cells6[own][other] = -1;
            }
        }
        for (int own = 0; own < 64; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 6; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << 5 - bit;
                }
            }
            for (int other = 0; other < 64; other++) {
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 6; bit++) {
                        if ((1 << bit & other) != 0) {
                            otherMirror |= 1 << 5 - bit;
                        }
                    }
                    short mirrored = cells6[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells6[own][other] = mirrored;
                    } else {
                        cells6[own][other] = (short) table6.count++;
                    }
                }
            }
        }

        // 5 cells, with bit b mirrored to 4 - b. count ends at (243 + 27) / 2 = 135.
        table5 = new Table5();
        short[][] cells5 = (short[][]) Array.newInstance(short.class, 32, 32);
        table5.table = cells5;
        table5.count = 0;
        for (int own = 0; own < 32; own++) {
            for (int other = 0; other < 32; other++) {
                cells5[own][other] = -1;
            }
        }
        for (int own = 0; own < 32; own++) {
            int ownMirror = 0;
            for (int bit = 0; bit < 5; bit++) {
                if ((1 << bit & own) != 0) {
                    ownMirror |= 1 << 4 - bit;
                }
            }
            for (int other = 0; other < 32; other++) {
                if ((own & other) == 0) {
                    int otherMirror = 0;
                    for (int bit = 0; bit < 5; bit++) {
                        if ((1 << bit & other) != 0) {
                            otherMirror |= 1 << 4 - bit;
                        }
                    }
                    short mirrored = cells5[ownMirror][otherMirror];
                    if (mirrored != -1) {
                        cells5[own][other] = mirrored;
                    } else {
                        cells5[own][other] = (short) table5.count++;
                    }
                }
            }
        }

        // Only stored here; evaluate reads it when called.
        position = board;

        // The 2 covers the neighbour and parity weights at the start of each block. The order of
        // the terms in this sum does not matter. scoreBitboards, however, walks the blocks in the
        // order 10, 8, 9, diagonal 8, simple, K, L, 7, 6, 5, and the weights data must follow that
        // order.
        weightStride = 2 + table9.count + tableDiag8.count + table10.count
                + table8.count + tableSimple.count + tableSimpleK.count
                + tableSimpleL.count + table7.count + table6.count + table5.count;

        // The shared array is assigned by reference, so every evaluator built while it is set
        // reads the same weights.
        if ( sharedWeights != null ) {
            if ( sharedWeights.length == 13 * weightStride ) {
                weights = sharedWeights;
            }
            else {
                throw new IllegalStateException("Inconsistent weights data size");
            }
        }
        else {
            // Reads 13 * weightStride floats with DataInputStream.readFloat, 4 big-endian bytes
            // each, widened to double. Any bytes after the last needed float are not read.
            weights = new double[13 * weightStride];
            try (FileInputStream fileIn = new FileInputStream(file)) {
                DataInputStream din = new DataInputStream(fileIn);
                for ( int i = 0; i < weights.length; i++ )
                    weights[i] = din.readFloat();
            }
            catch (IOException e) {
                // Any read error, including a file that ends early, fails the constructor, as
                // a wrong size of sharedWeights does: no evaluation runs on a partial or
                // all-zero set.
                Log.d("Cannot read weights", "");
                Log.e("Evaluator", "Cannot read weights from " + file + ": " + e.getClass().getSimpleName() + ": " + e.getMessage(), e);
                throw new IllegalStateException("Cannot read weights from " + file, e);
            }
        }
    }

    /**
     * Passes the side to move's discs as the first argument, so the score is from the mover's view
     * whichever colour that is.
     */
    @Override
    public final int evaluate() {
        long white = (position.whiteToMove ? position.white : position.black);
        long black = (position.whiteToMove ? position.black : position.white);
        return scoreBitboards(white, black);
    }

    /**
     * white is the side the score is for, and black is its opponent. The two masks must not share
     * a square, because only disjoint pairs have table entries. The method writes per-call values
     * into the table objects' fields, so calls on one instance must not overlap.
     */
    public final int scoreBitboards(long white, long black) {
        long all = white | black;
        // Integer division truncates toward zero and max raises negatives to 0. So 0 to 16 discs
        // use phase 0, 17 to 20 use phase 1, and 40 discs give (40 - 13) / 4 = 6. A full board
        // gives (64 - 13) / 4 = 12, the last of the 13 blocks.
        int popCount = BitBoard.count(all);
        // Un juego de pesos por cada cuatro fichas a partir de la decimotercera
        int offset = Math.max(0, (popCount - 13) / 4) * weightStride;

        long whiteScan, blackScan;
        int whiteIndex, blackIndex;

        // Bordes con sus casillas X
        table10.whiteBit9 = (int) (white >> 9) & 1;
        table10.blackBit9 = (int) (black >> 9) & 1;
        table10.whiteBit14 = (int) (white >> 14) & 1;
        table10.blackBit14 = (int) (black >> 14) & 1;
        table10.whiteBit49 = (int) (white >> 49) & 1;
        table10.blackBit49 = (int) (black >> 49) & 1;
        table10.whiteBit54 = (int) (white >> 54) & 1;
        table10.blackBit54 = (int) (black >> 54) & 1;
        // Each rank byte is shifted left by one, so its eight squares sit in bits 1 to 8: square 0
        // in bit 1 and square 7 in bit 8. Bits 0 and 9 stay free for the corners' diagonal
        // neighbours, which are added at the lookups below.
        int whiteLow = (int) white;
        table10.whiteRow0 = (whiteLow & 0xff) << 1;
        int blackLow = (int) black;
        table10.blackRow0 = (blackLow & 0xff) << 1;
        long whiteTop = white >>> 56;
        table10.whiteRow7 = (int) whiteTop << 1;
        long blackTop = black >>> 56;
        table10.blackRow7 = (int) blackTop << 1;
        table10.whiteCol0 = 0;
        table10.blackCol0 = 0;
        whiteScan = white;
        blackScan = black;
        // Builds each file's 8 bits by OR and then shift, so the first square read ends highest.
        // After eight steps, square 0 sits in bit 8, square 56 in bit 1, and bit 0 stays free,
        // which matches the rank layout.
        for ( int i = 0; i < 8; i++ ) {
            table10.whiteCol0 = (table10.whiteCol0 | (int) (whiteScan & 1L)) << 1;
            whiteScan >>= 8;
            table10.blackCol0 = (table10.blackCol0 | (int) (blackScan & 1L)) << 1;
            blackScan >>= 8;
        }
        // Shifting by 7 puts file h in bit 0 of each rank. The loop then reads square 7 first and
        // square 63 last, leaving them in bits 8 and 1. The arithmetic shift only fills high bits
        // that are never read.
        long white7 = white >> 7;
        long black7 = black >> 7;
        table10.whiteCol7 = 0;
        table10.blackCol7 = 0;
        whiteScan = white7;
        blackScan = black7;
        for ( int i = 0; i < 8; i++ ) {
            table10.whiteCol7 = (table10.whiteCol7 | (int) (whiteScan & 1L)) << 1;
            table10.blackCol7 = (table10.blackCol7 | (int) (blackScan & 1L)) << 1;
            blackScan >>= 8;
            whiteScan >>= 8;
        }

        // Esquinas de 3x3
        long white5 = white >> 5;
        // 3x3 block at square 0: squares 0-2 go to bits 0-2, squares 8-10 are shifted by 5 into
        // bits 3-5, and squares 16-18 are shifted by 10 into bits 6-8.
        table9.idx0 = (int) (white & 7L | white5 & 0x38L | white >> 10 & 0x1c0L);
        long black5 = black >> 5;
        table9.idx1 = (int) (black & 7L | black5 & 0x38L | black >> 10 & 0x1c0L);
        long white45 = white >> 45;
        // 3x3 block at square 56, corner rank first: squares 56-58 go to bits 0-2, 48-50 to bits
        // 3-5, and 40-42 to bits 6-8.
        table9.idx2 = (int) (white >> 56 & 7L | white45 & 0x38L | white >> 34 & 0x1c0L);
        long black45 = black >> 45;
        table9.idx3 = (int) (black >> 56 & 7L | black45 & 0x38L | black >> 34 & 0x1c0L);
        int[] spread3 = Table9.spread3;
        // Block at square 7, built from squares 5-7, 13-15 and 21-23. Each triple passes through
        // Table9.spread3 before taking its three-bit slot. idx6 and idx7 do the same with squares
        // 61-63, 53-55 and 45-47.
        table9.idx4 = spread3[whiteLow >> 5 & 7] | spread3[whiteLow >> 13 & 7] << 3 | spread3[whiteLow >> 21 & 7] << 6;
        table9.idx5 = spread3[blackLow >> 5 & 7] | spread3[blackLow >> 13 & 7] << 3 | spread3[blackLow >> 21 & 7] << 6;
        table9.idx6 = spread3[(int) (white >> 61) & 7] | spread3[(int) (white >> 53) & 7] << 3 | spread3[(int) white45 & 7] << 6;
        table9.idx7 = spread3[(int) (black >> 61) & 7] | spread3[(int) (black >> 53) & 7] << 3 | spread3[(int) black45 & 7] << 6;

        // Bloques de 2x4 en las esquinas
        long white4 = white >> 4;
        // Block over files a-d of ranks 0 and 1: squares 0-3 go to bits 0-3, and squares 8-11 to
        // bits 4-7.
        tableDiag8.idx0 = (int) (white & 0xfL) | (int) (white4 & 0xf0L);
        long black4 = black >> 4;
        tableDiag8.idx1 = (int) (black & 0xfL) | (int) (black4 & 0xf0L);
        int[] nibbleMap = TableDiag8.nibbleMap;
        // Files e-h of ranks 0 and 1, with each nibble passed through TableDiag8.nibbleMap. idx6
        // and idx7 below take files e-h of ranks 7 and 6 the same way.
        tableDiag8.idx4 = nibbleMap[(int) (white >>> 4) & 0xf] | nibbleMap[(int) (white >>> 12) & 0xf] << 4;
        tableDiag8.idx5 = nibbleMap[(int) (black >>> 4) & 0xf] | nibbleMap[(int) (black >>> 12) & 0xf] << 4;
        // Files a-d of ranks 7 and 6: squares 56-59 go to bits 0-3, and 48-51 to bits 4-7.
        tableDiag8.idx2 = (int) (whiteTop & 0xfL) | (int) (white >>> 44 & 0xf0L);
        tableDiag8.idx3 = (int) (blackTop & 0xfL) | (int) (black >>> 44 & 0xf0L);
        tableDiag8.idx6 = nibbleMap[(int) (white >>> 60) & 0xf] | nibbleMap[(int) (white >>> 52) & 0xf] << 4;
        tableDiag8.idx7 = nibbleMap[(int) (black >>> 60) & 0xf] | nibbleMap[(int) (black >>> 52) & 0xf] << 4;
        tableDiag8.edgeBits0 = 0;
        tableDiag8.edgeBits1 = 0;
        tableDiag8.diagB0 = 0;
        tableDiag8.diagB1 = 0;
        tableDiag8.diagA0 = 0;
        tableDiag8.diagA1 = 0;
        tableDiag8.diagC0 = 0;
        tableDiag8.diagC1 = 0;
        whiteScan = white;
        blackScan = black;
        long whiteUp = white;
        long blackUp = black;
        // Four steps over ranks 0 to 3 build vertical 2x4 blocks. edgeBits puts file a into bit i
        // and file b into bit i + 4; diagB puts file h into bit i and file g into bit i + 4. Each
        // step moves the scans down by a rank.
        for ( int i = 0; i < 4; i++ ) {
            tableDiag8.edgeBits0 = (int) (tableDiag8.edgeBits0 | (whiteScan & 1L) << i | (whiteScan & 2L) << (i + 3));
            tableDiag8.edgeBits1 = (int) (tableDiag8.edgeBits1 | (blackScan & 1L) << i | (blackScan & 2L) << (i + 3));
            tableDiag8.diagB0 = (int) (tableDiag8.diagB0 | (whiteScan & 0x80L) >> (7 - i) | (whiteScan & 0x40L) >> 6 << (i + 4));
            tableDiag8.diagB1 = (int) (tableDiag8.diagB1 | (blackScan & 0x80L) >> (7 - i) | (blackScan & 0x40L) >> 6 << (i + 4));
            // whiteUp and blackUp move up a rank per step. Positions 56 and 57, read by
            // TableDiag8.bitAt, therefore pass ranks 7 to 4 of files a and b, and positions 63 and
            // 62 pass those of files h and g, filling bits i and i + 4.
            tableDiag8.diagA0 = tableDiag8.diagA0 | TableDiag8.bitAt(56, whiteUp) << i | TableDiag8.bitAt(57, whiteUp) << (i + 4);
            tableDiag8.diagA1 = tableDiag8.diagA1 | TableDiag8.bitAt(56, blackUp) << i | TableDiag8.bitAt(57, blackUp) << (i + 4);
            tableDiag8.diagC0 = tableDiag8.diagC0 | TableDiag8.bitAt(63, whiteUp) << i | TableDiag8.bitAt(62, whiteUp) << (i + 4);
            tableDiag8.diagC1 = tableDiag8.diagC1 | TableDiag8.bitAt(63, blackUp) << i | TableDiag8.bitAt(62, blackUp) << (i + 4);
            whiteScan >>>= 8;
            blackScan >>>= 8;
            whiteUp <<= 8;
            blackUp <<= 8;
        }

        // Filas y columnas segunda y séptima
        long white8 = white >> 8;
        long black8 = black >> 8;
        short[][] simpleCells = tableSimple.table;
        // Ranks 1 and 6, each taken as one byte per colour and looked up directly in TableSimple's
        // table.
        tableSimple.value0 = simpleCells[(int) (white8 & 0xffL)][(int) (black8 & 0xffL)];
        tableSimple.value1 = simpleCells[(int) (white >> 48 & 0xffL)][(int) (black >> 48 & 0xffL)];
        whiteScan = white;
        blackScan = black;
        int whiteFirst = 0;
        int blackFirst = 0;
        int whiteSecond = 0;
        int blackSecond = 0;
        // Files b and g, read from bit 1 and bit 6 of each rank. Each step shifts the result left,
        // so rank 0 ends in bit 7 and rank 7 in bit 0.
        for ( int i = 0; i < 8; i++ ) {
            whiteFirst = (int) (whiteFirst << 1 | whiteScan >> 1 & 1L);
            blackFirst = (int) (blackFirst << 1 | blackScan >> 1 & 1L);
            whiteSecond = (int) (whiteSecond << 1 | whiteScan >> 6 & 1L);
            blackSecond = (int) (blackSecond << 1 | blackScan >> 6 & 1L);
            whiteScan >>= 8;
            blackScan >>= 8;
        }
        tableSimple.value2 = simpleCells[whiteFirst][blackFirst];
        tableSimple.value3 = simpleCells[whiteSecond][blackSecond];

        // Filas y columnas tercera y sexta
        long white16 = white >> 16;
        long black16 = black >> 16;
        short[][] simpleKCells = tableSimpleK.table;
        // Same scheme for ranks 2 and 5; the loop below does files c and f.
        tableSimpleK.value0 = simpleKCells[(int) (white16 & 0xffL)][(int) (black16 & 0xffL)];
        tableSimpleK.value1 = simpleKCells[(int) (white >> 40 & 0xffL)][(int) (black >> 40 & 0xffL)];
        whiteScan = white;
        blackScan = black;
        whiteFirst = 0;
        blackFirst = 0;
        whiteSecond = 0;
        blackSecond = 0;
        for ( int i = 0; i < 8; i++ ) {
            whiteFirst = (int) (whiteFirst << 1 | whiteScan >> 2 & 1L);
            blackFirst = (int) (blackFirst << 1 | blackScan >> 2 & 1L);
            whiteSecond = (int) (whiteSecond << 1 | whiteScan >> 5 & 1L);
            blackSecond = (int) (blackSecond << 1 | blackScan >> 5 & 1L);
            whiteScan >>= 8;
            blackScan >>= 8;
        }
        tableSimpleK.value2 = simpleKCells[whiteFirst][blackFirst];
        tableSimpleK.value3 = simpleKCells[whiteSecond][blackSecond];

        // Filas y columnas centrales
        long white24 = white >> 24;
        long black24 = black >> 24;
        short[][] simpleLCells = tableSimpleL.table;
        // Same scheme for ranks 3 and 4; the loop below does files d and e.
        tableSimpleL.value0 = simpleLCells[(int) (white24 & 0xffL)][(int) (black24 & 0xffL)];
        tableSimpleL.value1 = simpleLCells[(int) (white >> 32 & 0xffL)][(int) (black >> 32 & 0xffL)];
        whiteScan = white;
        blackScan = black;
        whiteFirst = 0;
        blackFirst = 0;
        whiteSecond = 0;
        blackSecond = 0;
        for ( int i = 0; i < 8; i++ ) {
            whiteFirst = (int) (whiteFirst << 1 | whiteScan >> 3 & 1L);
            blackFirst = (int) (blackFirst << 1 | blackScan >> 3 & 1L);
            whiteSecond = (int) (whiteSecond << 1 | whiteScan >> 4 & 1L);
            blackSecond = (int) (blackSecond << 1 | blackScan >> 4 & 1L);
            whiteScan >>= 8;
            blackScan >>= 8;
        }
        tableSimpleL.value2 = simpleLCells[whiteFirst][blackFirst];
        tableSimpleL.value3 = simpleLCells[whiteSecond][blackSecond];

        // Diagonales de siete casillas
        short[][] cells7 = table7.table;
        // A shift of 6 followed by steps of 7 reads squares 6, 13, 20, 27, 34, 41 and 48. The
        // first read ends in bit 6, so square 6 is the high bit.
        whiteScan = white >> 6;
        blackScan = black >> 6;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 7; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table7.value0 = cells7[whiteIndex][blackIndex];
        // Steps of 9 from square 1: squares 1, 10, 19, 28, 37, 46, 55.
        whiteScan = white >> 1;
        blackScan = black >> 1;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 7; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table7.value1 = cells7[whiteIndex][blackIndex];
        // Steps of 9 from square 8: squares 8, 17, 26, 35, 44, 53, 62.
        whiteScan = white8;
        blackScan = black8;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 7; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table7.value2 = cells7[whiteIndex][blackIndex];
        // Steps of 7 from square 15: squares 15, 22, 29, 36, 43, 50, 57.
        whiteScan = white >> 15;
        blackScan = black >> 15;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 7; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table7.value3 = cells7[whiteIndex][blackIndex];

        // Diagonales de seis casillas
        short[][] cells6 = table6.table;
        // Squares 5, 12, 19, 26, 33, 40. The three lines below cover 2 to 47 in steps of 9, 16 to
        // 61 in steps of 9, and 23 to 58 in steps of 7.
        whiteScan = white5;
        blackScan = black5;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 6; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table6.value0 = cells6[whiteIndex][blackIndex];
        whiteScan = white >> 2;
        blackScan = black >> 2;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 6; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table6.value1 = cells6[whiteIndex][blackIndex];
        whiteScan = white16;
        blackScan = black16;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 6; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table6.value2 = cells6[whiteIndex][blackIndex];
        whiteScan = white >> 23;
        blackScan = black >> 23;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 6; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table6.value3 = cells6[whiteIndex][blackIndex];

        // Diagonales de cinco casillas
        short[][] cells5 = table5.table;
        // Squares 4, 11, 18, 25, 32. The others cover 3 to 39 in steps of 9, 24 to 60 in steps of
        // 9, and 31 to 59 in steps of 7.
        whiteScan = white4;
        blackScan = black4;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 5; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table5.value0 = cells5[whiteIndex][blackIndex];
        whiteScan = white >> 3;
        blackScan = black >> 3;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 5; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table5.value1 = cells5[whiteIndex][blackIndex];
        whiteScan = white24;
        blackScan = black24;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 5; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 9;
            blackScan >>= 9;
        }
        table5.value2 = cells5[whiteIndex][blackIndex];
        whiteScan = white >> 31;
        blackScan = black >> 31;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 5; i++ ) {
            whiteIndex = (int) (whiteIndex << 1 | whiteScan & 1L);
            blackIndex = (int) (blackIndex << 1 | blackScan & 1L);
            whiteScan >>= 7;
            blackScan >>= 7;
        }
        table5.value3 = cells5[whiteIndex][blackIndex];

        // Las dos diagonales principales
        short[][] cells8 = (short[][]) table8.table;
        // Squares 0, 9, 18 and so on up to 63. By the last step the total shift of 63 has brought
        // square 63 to bit 0, so the sign fill is never read.
        whiteScan = white;
        blackScan = black;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 8; i++ ) {
            whiteIndex = whiteIndex << 1 | (int) (whiteScan & 1L);
            whiteScan >>= 9;
            blackIndex = blackIndex << 1 | (int) (blackScan & 1L);
            blackScan >>= 9;
        }
        short diagonalValue = cells8[whiteIndex][blackIndex];
        // Squares 7, 14 and so on up to 56, in steps of 7. Both indices get the same bit order,
        // even though the black line writes its OR in the other order.
        whiteScan = white7;
        blackScan = black7;
        whiteIndex = 0;
        blackIndex = 0;
        for ( int i = 0; i < 8; i++ ) {
            whiteIndex = whiteIndex << 1 | (int) (whiteScan & 1L);
            whiteScan >>= 7;
            blackIndex = (int) (blackScan & 1L) | blackIndex << 1;
            blackScan >>= 7;
        }
        short antiDiagonalValue = cells8[whiteIndex][blackIndex];

        // Fichas con alguna casilla ocupada al lado
        long up = all << 8;
        long down = all >>> 8;
        long neighbours = up | down | BitBoard.shiftTowardsFileA(up) | BitBoard.shiftTowardsFileA(down) | BitBoard.shiftTowardsFileH(up)
                | BitBoard.shiftTowardsFileH(down) | BitBoard.shiftTowardsFileA(all) | BitBoard.shiftTowardsFileH(all);
        // The term is black's count minus white's, times the phase block's first weight. For
        // example, 5 black and 3 white give 2 times weights[offset].
        double score = weights[offset] * (BitBoard.count(neighbours & black) - BitBoard.count(neighbours & white));
        // Paridad de las casillas vacías
        score = weights[offset + 1] * (BitBoard.count(~all) & 1) + score;

        // Pattern blocks start two slots into the phase block. idx0 then advances by each table's
        // count, so the sums below must keep the same table order as the weights data.
        int idx0 = offset + 2;
        short[][] cells10 = table10.table;
        // Row 0: square 9 sits in bit 0 beside square 0 in bit 1, and square 14 sits in bit 9
        // beside square 7 in bit 8. The next three lines pair row 7 with squares 49 and 54, file a
        // with 49 and 9, and file h with 54 and 14, each neighbour placed next to its corner's
        // bit.
        score += weights[idx0 + cells10[table10.whiteBit9 | table10.whiteRow0 | table10.whiteBit14 << 9][table10.blackBit9 | table10.blackRow0 | table10.blackBit14 << 9]];
        score += weights[idx0 + cells10[table10.whiteBit49 | table10.whiteRow7 | table10.whiteBit54 << 9][table10.blackBit49 | table10.blackRow7 | table10.blackBit54 << 9]];
        score += weights[idx0 + cells10[table10.whiteBit49 | table10.whiteCol0 | table10.whiteBit9 << 9][table10.blackBit49 | table10.blackCol0 | table10.blackBit9 << 9]];
        score += weights[idx0 + cells10[table10.whiteBit54 | table10.whiteCol7 | table10.whiteBit14 << 9][table10.blackBit54 | table10.blackCol7 | table10.blackBit14 << 9]];

        idx0 += table10.count;
        // The main diagonal and the anti-diagonal share the table8 block, so a diagonal and its
        // reversal add the same weight.
        score += weights[idx0 + diagonalValue];
        score += weights[idx0 + antiDiagonalValue];

        idx0 += table8.count;
        // All four corner blocks share one weight block. A pattern and its image under
        // Table9.transpose map to one index, so they add the same weight.
        score += weights[idx0 + table9.table[table9.idx0][table9.idx1]];
        score += weights[idx0 + table9.table[table9.idx2][table9.idx3]];
        score += weights[idx0 + table9.table[table9.idx4][table9.idx5]];
        score += weights[idx0 + table9.table[table9.idx6][table9.idx7]];

        idx0 += table9.count;
        score += weights[idx0 + tableDiag8.table[tableDiag8.idx0][tableDiag8.idx1]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.idx2][tableDiag8.idx3]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.idx4][tableDiag8.idx5]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.idx6][tableDiag8.idx7]];
        // The four vertical 2x4 blocks built in the loop use the same table and weight block as
        // the four horizontal ones.
        score += weights[idx0 + tableDiag8.table[tableDiag8.edgeBits0][tableDiag8.edgeBits1]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.diagA0][tableDiag8.diagA1]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.diagB0][tableDiag8.diagB1]];
        score += weights[idx0 + tableDiag8.table[tableDiag8.diagC0][tableDiag8.diagC1]];

        idx0 += tableDiag8.count;
        // These values come straight from TableSimple's table. They stay inside this block only
        // while they lie between 0 and tableSimple.count - 1.
        score += weights[idx0 + tableSimple.value0];
        score += weights[idx0 + tableSimple.value1];
        score += weights[idx0 + tableSimple.value2];
        score += weights[idx0 + tableSimple.value3];

        idx0 += tableSimple.count;
        score += weights[idx0 + tableSimpleK.value0];
        score += weights[idx0 + tableSimpleK.value1];
        score += weights[idx0 + tableSimpleK.value2];
        score += weights[idx0 + tableSimpleK.value3];

        idx0 += tableSimpleK.count;
        score += weights[idx0 + tableSimpleL.value0];
        score += weights[idx0 + tableSimpleL.value1];
        score += weights[idx0 + tableSimpleL.value2];
        score += weights[idx0 + tableSimpleL.value3];

        idx0 += tableSimpleL.count;
        score += weights[idx0 + table7.value0];
        score += weights[idx0 + table7.value1];
        score += weights[idx0 + table7.value2];
        score += weights[idx0 + table7.value3];

        idx0 += table7.count;
        score += weights[idx0 + table6.value0];
        score += weights[idx0 + table6.value1];
        score += weights[idx0 + table6.value2];
        score += weights[idx0 + table6.value3];

        idx0 += table6.count;
        score += weights[idx0 + table5.value0];
        score += weights[idx0 + table5.value1];
        score += weights[idx0 + table5.value2];
        score += weights[idx0 + table5.value3];

        // The cast truncates toward zero: a sum of 12.345 gives 1234, and -0.009 gives 0.
        int result = (int) (score * 100.0);
        // Clamps the result to ±6400: a sum of 70 gives 7000, which is returned as 6400.
        if (result > 6400) return 6400;
        if (result < -6400) return -6400;
        return result;
    }

    /**
     * Set once in the constructor. Besides their lookup tables, these objects hold the per-call
     * scratch fields that scoreBitboards fills before summing.
     */
    public final Table10 table10;
    public final Table8 table8;
    public final Table9 table9;
    public final TableDiag8 tableDiag8;
    public final TableSimple tableSimple;
    public final TableSimpleK tableSimpleK;
    public final TableSimpleL tableSimpleL;
    public final Table7 table7;
    public final Table6 table6;
    public final Table5 table5;

}
