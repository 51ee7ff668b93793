/*
 * Command-line tool that loads a game tree from the file named in args[0] and runs minimax over
 * it. It then prints one line of moves: from a new board it keeps playing the child whose tree
 * score is best for the side to move, writing "--" for a pass.
 */
package welvanix.amy.reversi.engine;

import java.util.Random;

import welvanix.amy.common.engine.IntVector;

public class CriticalPath {
    /**
     * Applies 50 random swaps so that, among children with equal scores, the one kept by the
     * strict comparisons varies from run to run. Callers pass only non-empty lists, since
     * Random.nextInt(0) throws; with a single element every swap is skipped.
     */
    private static void mix(IntVector v) {
        Random r = new Random();
        int n = 50;
        for (int i = 0; i < n; i++) {
            int i1 = r.nextInt(v.size());
            int i2 = r.nextInt(v.size());
            
            if (i1 != i2) {
                v.swap(i1, i2);
            }
        }
    }
    
    private static void printCriticalPath(TreeBuilder tree) {
        ReversiBoard b = new ReversiBoard();
        IntVector moves = new IntVector();

        StringBuffer line = new StringBuffer();
        
        // The walk takes at most 60 steps, and a pass uses up one of them.
        for (int i = 0; i < 60; i++) {
            moves.setSize(0);
            b.generateLegalMoves(moves);
            if (moves.size() == 0) {
                b.doNull();
                line.append("-- ");
                continue;
            }

            mix(moves);
            
            int bestMove = -1;
            int bestScore = 0;
            for (int idx = 0; idx < moves.size(); idx++) {
                int m = moves.get(idx);
                // Each child is looked up by playing it and then undoing it, so b is back at the
                // current position when isWtm is checked.
                b.doMove(m);
                Position p = tree.findPosition(b);
                b.undoMove();
                
                if (p == null) {
                    continue;                    
                }
                
                // When isWtm holds, the highest child score wins, otherwise the lowest. Because of
                // the bestMove == -1 test, the first child found sets the starting value, so the
                // initial 0 in bestScore never competes.
                if (b.isWtm()) {
                    if (bestMove == -1 || p.getScore() > bestScore) {
                        bestMove = m;
                        bestScore = p.getScore();
                    }
                } else {
                    if (bestMove == -1 || p.getScore() < bestScore) {
                        bestMove = m;
                        bestScore = p.getScore();
                    }
                }
            }

            // The walk ends where the tree holds no child of this position.
            if (bestMove == -1) {
                break;
            }
            line.append(Move.toString(bestMove));
            line.append(" ");
            b.doMove(bestMove);            
        }
            
        System.out.println(line);
    }
    
    public static void main(String[] args) throws Exception {
        TreeBuilder tree = new TreeBuilder();
        tree.readFile(args[0]);
        tree.miniMax();
        
        printCriticalPath(tree);
    }
}
