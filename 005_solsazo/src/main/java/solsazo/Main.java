package solsazo;

/**
 * A simple java example of using the Pogamut framework.
 */

public class Main extends MyMain {
	/*
	Changing TEAM to a value different from null
	fixes the team of the agent to the desired one.
	By default, agent automatically joins the team of
	lesser number of players in it (in order to balance
	the teams).
	*/
	public static Integer TEAM = TEAM_BLUE;
  
  /**
   * Main routine.
   * 
   * @param args
   */
  public static void main(String[] args) {
    
  }
}
