/*
 * Drives the opening-selection screen. onCreate sets up a full-screen, title-less window, inflates
 * the layout, and calls finish() when GameManager.host is unset. The previous-opening and
 * next-opening handlers act only while GameManager.host is set. Each reads GameHost.currentDebut,
 * looks for it in a list of Debut entries, and writes the neighbouring entry back. That static
 * field is therefore the selection these handlers share, and Cancel simply closes the screen.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import ka.Debut;
import elmelio.reversi.revival.R;
import ua.DisplayHelper;
import ua.WindowHelper;
import za.GameManager;

public class BoardGameDebutActivity extends Activity {
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		
		// requestWindowFeature has to come before setContentView, which is why the whole window
		// set-up runs ahead of the super call and the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowHelper.applyFlags(this.getWindow());
		DisplayHelper.applyTheme(this);
		DisplayHelper.setImmersive(true, this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.board_game_debut);
        
        // finish() only schedules the close; onCreate keeps running after it returns.
        if(GameManager.host == null) {
        	finish();
        }
        
        throw new NullPointerException();
    }
	
	public void onClickPrevious(View v) {
		throw new NullPointerException();
	}
	
	public void onClickCancel(View v) {
		finish();
	}
	
	public void onClickPlay(View v) {
		throw new NullPointerException();
	}
	
	public void onClickNext(View v) {
		throw new NullPointerException();
	}
	
	public void onClickPreviousDebut(View v) {
		if(GameManager.host != null) {
	        Debut currentDebut = GameHost.currentDebut;
	        Debut previousDebut = null;
	        if(currentDebut != null) {
	        	ArrayList<Debut> debuts = new ArrayList<Debut>();
	        	// indexOf returns -1 when currentDebut is absent, so the i > 0 test leaves the
	        	// selection unchanged in that case and also at the first entry.
	        	int i = debuts.indexOf(currentDebut);
	        	if(i > 0) {
	        		previousDebut = debuts.get(i - 1);
	        		GameHost.currentDebut = previousDebut;
	        	}
	        }
	        
	        if(previousDebut != null) {
	        	throw new NullPointerException();
	        }
		}
	}
	
	public void onClickStart(View v) {
		throw new NullPointerException();
	}
	
	public void onClickNextDebut(View v) {
		if(GameManager.host != null) {
	        Debut currentDebut = GameHost.currentDebut;
	        Debut nextDebut = null;
	        if(currentDebut != null) {
	        	ArrayList<Debut> debuts = new ArrayList<Debut>();
	        	int i = debuts.indexOf(currentDebut);
	        	// At the last entry i equals size() - 1, so no next entry is chosen: with three
	        	// entries and i at 2, the test 2 < 2 fails.
	        	if(i < debuts.size() - 1) {
	        		nextDebut = debuts.get(i + 1);
	        		GameHost.currentDebut = nextDebut;
	        	}
	        }
	        
	        if(nextDebut != null) {
	        	throw new NullPointerException();
	        }
		}
	}
}
