/*
 * Tracks where both flags are and shares it with teammates. Game FLAG_INFO messages are stored,
 * split by team, as the latest info for the own or enemy flag. Team chat prefixed "CTFFlags:"
 * overwrites the last known locations with teammates' reports. Init must run once after the team
 * is set to find both bases among the nav points. doLogic then refreshes the locations each tick
 * and broadcasts them, and the query methods combine the stored info with those locations.
 */
package elveren.CTF;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.FlagInfo;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.NavPoint;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.ArrayList;

import elveren.util.RafirUtils;

public class LoqueCTFFlags {
    /**
     * Seeded with the base locations by Init, then updated from the bot's own sightings and from
     * teammates' chat.
     */
    private Triple LastEnemyFlagLocation;
    private Triple LastMyFlagLocation;

    private CTFFlagListener FListener;
    private CTFChatListener CListener;
    private AgentMemory memory;

    private AgentBody body;

    private NavPoint EnemyFlagBase;
    private NavPoint MyFlagBase;

	/**
	 * Null until the first FLAG_INFO for that side arrives; until then the state checks return
	 * false and the location getters use the stored locations.
	 */
	private FlagInfo LastMyFlagInfo;
	private FlagInfo LastEnemyFlagInfo;
	
    /**
     * State names compared case-insensitively with FlagInfo.state; each value equals its constant
     * name, so ToString and the built-in toString return the same text.
     */
    public enum FlagState
    {
        Home("Home"),
    	Held("Held"),
        Dropped("Dropped");

        private final String Value;

        FlagState(String Value){
            this.Value = Value;
        }

        public String ToString(){
            return Value;
        }
    }

    private class CTFFlagListener implements RcvMsgListener {

        AgentMemory memory;
    	
        public CTFFlagListener(Agent agent) {
            agent.getBody().addTypedRcvMsgListener( this, MessageType.FLAG_INFO );
            memory = agent.getMemory();
        }

        @Override
        public void receiveMessage(RcvMsgEvent e)
        {
        	FlagInfo msg = (FlagInfo)e.getMessage();
            // The message's team is compared with the agent's team to decide which flag it
            // describes.
            if (msg.team == memory.getAgentTeam()) {
            	LastMyFlagInfo = msg;
            } else{
            	LastEnemyFlagInfo = msg;
            }
        }
    }

    /**
     * Wire form of a flag location: coordinates cast to int and then the team, each ended by ';',
     * or "null;" plus the team when the location is unknown. For example, (1234.7, -56.2, 80.0)
     * for team 1 gives "1234;-56;80;1;".
     */
    public static class CTFFlagMessage {
        public Triple Location;
        public int Team;

        public CTFFlagMessage(Triple Location,int Team){
            this.Location = Location;
            this.Team = Team;
        }
        public CTFFlagMessage(String text){
            this.valueOf(text);
        }

        public String ToString()
        {
            if (Location != null) {
                return (int)Location.x+";"+(int)Location.y+";"+(int)Location.z+";"+Team+";";//I dont want to send too big strings
            }
            return "null;"+Team+";";
        }
        public void valueOf(String text)
        {
            RafirUtils.Separator s = new RafirUtils.Separator();
            s.Text = text;
            String val = s.Get();
            // A leading "null" field means no coordinates follow, so the next field read is the
            // team.
            if (val.indexOf("null") == 0) {
                Location = null;
            }
            else
            {
                int x = Integer.parseInt(val);
                int y = Integer.parseInt(s.Get());
                int z = Integer.parseInt(s.Get());
                Location = new Triple(x,y,z);
            }
            Team = Integer.parseInt(s.Get());
        }
    }

    private class CTFChatListener implements RcvMsgListener
    {
        AgentMemory memory;
        public CTFChatListener(Agent agent)
        {
            agent.getBody().addTypedRcvMsgListener( this, MessageType.TEAM_CHAT );
            memory = agent.getMemory();
        }

        public void receiveMessage(RcvMsgEvent e) {
            TeamChat msg = (TeamChat)e.getMessage();
            String text = msg.string;
            if(text.indexOf("CTFFlags:") == 0) {
                text = text.replaceFirst("CTFFlags:", "");
                CTFFlagMessage FM = new CTFFlagMessage(text);
                // The reported team decides which stored location is replaced; a "null" report
                // clears it.
                if (memory.getAgentTeam() == FM.Team)
                    LastMyFlagLocation = FM.Location;
                else
                    LastEnemyFlagLocation = FM.Location;
            }
        }
    }

    /**
     * Cycles 0..3 across doLogic calls; sighted locations are broadcast only when it is 0.
     */
    private int timer = 0;

    /**
     * The listeners register here, but the base nav points stay unset until Init.
     */
    public LoqueCTFFlags(Agent agent)
    {
    	this.memory = agent.getMemory();
        this.body = agent.getBody();
        FListener = new CTFFlagListener(agent);
        CListener = new CTFChatListener(agent);
    }

    /**
     * Should run once per lifetime
     */
    public void Init()
    {
    	
        String RF = "xRedFlagBase";
        String BF = "xBlueFlagBase";

        // Bases are matched by a substring of their Unreal ID, with team 0 as red and 1 as blue;
        // if either base is missing, the assignments after the loop throw NullPointerException.
        ArrayList<NavPoint> AL = memory.getKnownNavPoints();
        for (int i=0;i<AL.size();i++){
            String text = AL.get(i).UnrealID;
            if (text.indexOf(RF) > -1)
            {
                if (body.initializer.getTeam() == 0) //I am red
                    MyFlagBase = AL.get(i);
                else
                    EnemyFlagBase = AL.get(i);
            }
            else if (text.indexOf(BF) > -1)
            {
                if (body.initializer.getTeam() == 1) //I am blue
                    MyFlagBase = AL.get(i);
                else
                    EnemyFlagBase = AL.get(i);
            }
        }
        //I need location immediatly
        LastEnemyFlagLocation = EnemyFlagBase.location;
        LastMyFlagLocation = MyFlagBase.location;
    }

    /**
     * Updates the stored locations every call, but broadcasts them only on calls where timer is
     * 0, which is one in every four. A cleared own-flag location is broadcast at once, since the
     * branch that clears it does not run again.
     */
    public void doLogic()
    {
        FlagInfo Flag = LastMyFlagInfo();
        if (Flag != null)
        {
            if (Flag.reachable && Flag.location != null)
            {
                LastMyFlagLocation = Flag.location; //Vidim vlajku
                if (timer == 0)
                    SendFlagInfo(LastMyFlagLocation, Flag.team);
            }
            else if(LastMyFlagLocation != null) //Nevidim vlajku a ona už neexistuje
            {
            	// Coming within 100 units of the stored spot without the flag being reachable
            	// clears it, and the cleared value is broadcast at once.
            	double Distance = Triple.distanceInSpace(LastMyFlagLocation,memory.getAgentLocation());
                if (Distance < 100)
                {
                    LastMyFlagLocation = null; //Došel jsem na místo kde vlajka bejvala
                    SendFlagInfo(LastMyFlagLocation, Flag.team);
                }
            }

        }
        Flag = LastEnemyFlagInfo();
        if (Flag != null)
        {
            // While this bot carries the enemy flag, the flag's location is the bot's own
            // position.
            if (YouHolding())
            {
                LastEnemyFlagLocation = memory.getAgentLocation();
                if (timer == 0)
                    SendFlagInfo(LastEnemyFlagLocation, Flag.team);
            }
            else if(Flag.reachable && Flag.location != null)
            {
                LastEnemyFlagLocation = Flag.location;
                if (timer == 0)
                    SendFlagInfo(LastEnemyFlagLocation, Flag.team);
            }
        }
        timer++;
        if (timer >= 4)
            timer = 0;
    }

    private void SendFlagInfo(Triple Location,int Team)
    {
        body.sendPrivateMessage("CTFFlags:"+new CTFFlagMessage(Location, Team).ToString());
    }

    public FlagInfo LastEnemyFlagInfo() {
    	return LastEnemyFlagInfo;
    }
    
    public FlagInfo LastMyFlagInfo() {
    	return LastMyFlagInfo;
    }
    
    /**
     * Get's the last enemy flag location, regardless of wherever it still exists or what...
     * @return null if dont know, Loc if is held or known
     */
    public Triple getEnemyFlagLocation() {
    	FlagInfo Flag = LastEnemyFlagInfo();
    	if(Flag!=null) {
        	// Home maps to the enemy base, and Held by this bot maps to the bot's position; any
        	// other state falls through to the stored location.
        	if (Flag.state.equalsIgnoreCase(FlagState.Home.ToString()))
                return EnemyFlagBase.location; 
            if (Flag.state.equalsIgnoreCase(FlagState.Held.ToString())&& Flag.holderID == memory.getAgentID())
                return memory.getAgentLocation(); //I am the holder...
    	}
        return LastEnemyFlagLocation;
    }
    
    /**
     * Get's last my flag location, regardless of wherever it still exists...
     * @return location flag at base or where it was seen
     */
    
    public Triple getMyFlagLocation(){
    	FlagInfo Flag = LastMyFlagInfo();
    	// Home maps to the own base; otherwise the stored location is returned, which may be null
    	// after doLogic clears it.
    	if((Flag!=null)&&(Flag.state.equalsIgnoreCase(FlagState.Home.ToString()))){
        	return MyFlagBase.location;
        }
    	return LastMyFlagLocation;
    }

    public boolean YouHolding()
    {
        FlagInfo Flag = LastEnemyFlagInfo();
        // Only the holder ID is compared, not the flag state.
        return (Flag != null) && (Flag.holderID == memory.getAgentID());
    }

    public boolean IsHolding(){
    	FlagInfo Flag = LastEnemyFlagInfo();
    	// True whenever the enemy flag's state is Held, whether this bot or anyone else carries
    	// it.
    	return (Flag!=null)&&(Flag.state.equalsIgnoreCase(FlagState.Held.toString()));
    }
    
    public boolean IsStolen()
    {
        FlagInfo Flag = LastMyFlagInfo();
        // Any state other than Home counts, so both Held and Dropped mean stolen; with no info yet
        // the flag is not stolen.
        return (Flag != null) && !(Flag.state.equalsIgnoreCase(FlagState.Home.ToString()));
    }

    public NavPoint getMyFlagBase(){
    	return MyFlagBase;
    }
    
    public NavPoint getEnemyFlagBase(){
    	return EnemyFlagBase;
    }
}
