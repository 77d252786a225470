/*
 * Assigns the bot a capture-the-flag role (attacker, center, defender or ready) and steers it for
 * that role each tick. Roles are balanced through a team chat poll. A bot sends a request with a
 * random ID, and teammates answer with their current role. Answers that match the pending ID are
 * tallied into four counters, which the center and defender logic read when their tick timers
 * expire. Every BOT_KILLED message puts the role back to Center, and flag positions come from the
 * shared LoqueCTFFlags instance.
 */
package elveren.CTF;

import cz.cuni.pogamut.Client.Agent;
import cz.cuni.pogamut.Client.AgentBody;
import cz.cuni.pogamut.Client.AgentMemory;
import cz.cuni.pogamut.Client.GameMap;
import cz.cuni.pogamut.Client.RcvMsgEvent;
import cz.cuni.pogamut.Client.RcvMsgListener;
import cz.cuni.pogamut.MessageObjects.AddWeapon;
import cz.cuni.pogamut.MessageObjects.BotKilled;
import cz.cuni.pogamut.MessageObjects.ItemType;
import cz.cuni.pogamut.MessageObjects.MessageType;
import cz.cuni.pogamut.MessageObjects.TeamChat;
import cz.cuni.pogamut.MessageObjects.Triple;

import java.util.Random;

import elveren.util.RafirUtils;

public class LoqueCTF {


    public  enum ModeState
    {
	Attacker,
	Center,
	Defender,
        Ready
    }
    /**
     * Starts as Center so a new bot first goes through the role poll before choosing to attack or
     * defend.
     */
    private ModeState Mode = ModeState.Center;
    private AgentBody body;
    private Random random;

    /**
     * Registers itself on the agent body for BOT_KILLED messages in its constructor; any such
     * message resets the role to Center, whatever its content.
     */
    private class KILLListener implements RcvMsgListener
    {
        public KILLListener(Agent agent)
        {
            agent.getBody().addTypedRcvMsgListener( this, MessageType.BOT_KILLED );
        }

        public void receiveMessage(RcvMsgEvent e)
        {
            BotKilled msg = (BotKilled)e.getMessage();
            Mode = ModeState.Center;
        }
    }

    /**
     * ID of the last sent state request.
     * Info state messages carry MessageID (id of the request) and
     * MessageType 0 = request, 1 = attacker, 2 = center, 3 = defender, 4 = ready
     */
    private int InfoStateMessageID;

    /**
     * Wire form of a poll message: ToString writes "ID;Type;" and valueOf reads the two integers
     * back in the same order, so ID 4321 with type 2 becomes "4321;2;".
     */
    public static class CTFInfoStateMessage{
        public int MessageID;
        public int MessageType;

        public CTFInfoStateMessage(int ID,int Type){
            MessageID = ID;
            MessageType = Type;
        }
        /**
         * Integer.parseInt in valueOf throws NumberFormatException if either field is not an
         * integer.
         */
        public CTFInfoStateMessage(String text){
            this.valueOf(text);
        }

        public String ToString()
        {
            return MessageID+";"+MessageType+";";
        }
        public void valueOf(String text)
        {
            RafirUtils.Separator s = new RafirUtils.Separator();
            s.Text = text;
            MessageID =  Integer.parseInt(s.Get());
            MessageType =  Integer.parseInt(s.Get());
        }
    }

    /**
     * Ticks since the last poll was sent; reset by SendRequestInfoMessage and compared with 10 in
     * center logic and 30 in defender logic.
     */
    private int InfoStateSendedTimer = 0;
    /**
     * Tallies of teammates' replies to the current poll; they are cleared when a new poll goes
     * out, so only answers to that poll count.
     */
    private int AttackersCount = 0;
    private int CentersCount = 0;
    private int DefendersCount = 0;
    private int ReadyCentersCount = 0;
    private KILLListener KillListener;
    private CTFChatListener ChatListener;
    private AgentMemory memory;
    private GameMap map;
    private LoqueCTFFlags CTFFlags;

    /**
     * The "CTFInfoState:" prefix lets the chat listener tell poll traffic apart from other chat,
     * including the "CTFFlags:" reports.
     */
    private void SendStateInfoMessage(int id ,int type){
        body.sendPrivateMessage("CTFInfoState:"+new CTFInfoStateMessage(id, type).ToString());
    }

    /**
     * Starts a new poll: clears the tallies and timer, picks a random ID in 0..9999 and sends a
     * type-0 request. From then on, replies carrying any other ID are ignored.
     */
    private void SendRequestInfoMessage(){
        AttackersCount = 0;
        CentersCount = 0;
        DefendersCount = 0;
        ReadyCentersCount = 0;
        InfoStateSendedTimer = 0;
        InfoStateMessageID = random.nextInt(10000);
        SendStateInfoMessage(InfoStateMessageID,0);
    }

    /**
     * Handles both sides of the poll: it answers any request with this bot's role and counts the
     * answers whose ID matches the poll this bot sent last.
     */
    private class CTFChatListener implements RcvMsgListener
    {

        AgentMemory memory;
        public CTFChatListener(Agent agent)
        {
            agent.getBody().addTypedRcvMsgListener( this, MessageType.TEAM_CHAT );
            memory = agent.getMemory();
        }

        public void receiveMessage(RcvMsgEvent e)
        {
            TeamChat msg = (TeamChat)e.getMessage();
            String text = msg.string;
            // An indexOf result of 0 means the text starts with the prefix; all other team chat is
            // ignored.
            if(text.indexOf("CTFInfoState:") == 0)
            {
                text = text.replaceFirst("CTFInfoState:", "");
                CTFInfoStateMessage ISM = new CTFInfoStateMessage(text);
                // Type 0 is a request; the reply carries the requester's ID so that its tally
                // accepts the answer, with role codes 1 to 4 taken from Mode.
                if (ISM.MessageType == 0)
                {
                    switch (Mode)
                    {

                        case Attacker:
                            SendStateInfoMessage(ISM.MessageID,1);
                            break;
                        case Center:
                            SendStateInfoMessage(ISM.MessageID,2);
                            break;
                        case Defender:
                            SendStateInfoMessage(ISM.MessageID, 3);
                            break;

                        case Ready:
                            SendStateInfoMessage(ISM.MessageID, 4);
                            break;
                    }
                }
                else if (ISM.MessageID == LoqueCTF.this.InfoStateMessageID)
                {
                    // Type codes outside 1..4 fall through the switch without being counted.
                    switch (ISM.MessageType) //Aggregation data
                    {
                        case 1: ++AttackersCount; break;
                        case 2: ++CentersCount; break;
                        case 3: ++DefendersCount; break;
                        case 4: ++ReadyCentersCount; break;
                    }
                }
            }
        }
    }

    /**
     * Both listeners register themselves here, so poll traffic is handled from construction on;
     * the random source is the caller's.
     */
    public LoqueCTF(Agent agent, LoqueCTFFlags Flags,Random random)
    {
        map=agent.getMap();
        memory = agent.getMemory();
        body = agent.getBody();
        this.random = random;
        CTFFlags = Flags;
        KillListener = new KILLListener(agent);
        ChatListener = new CTFChatListener(agent);
    }


    /**
     * Runs each tick. A visible, reachable enemy flag forces Attacker. When wantDoLogic holds, the
     * bot switches to the shield gun and fires its alternate mode at its own flag base. Otherwise
     * it picks a weapon by WeaponPriority and falls back to the best weapon. It returns the result
     * of the role method, and Ready reuses the center logic.
     */
    public boolean doLogic(){
        
        if(memory.getEnemyFlag().reachable && memory.getEnemyFlag().visible){
            Mode=ModeState.Attacker; //Maybe do something more clever?
        }
        
       
        if(wantDoLogic()){
        	if(!memory.isShooting()||memory.getCurrentWeapon().weaponType!=ItemType.SHIELD_GUN){
            	AddWeapon aw = memory.getWeapon(ItemType.SHIELD_GUN);
            	if(aw!=null){
            		body.changeWeapon(aw);        	
            		body.shootAlternate(CTFFlags.getMyFlagBase().location);
            	}
            }
        } else {
        	if(!ChangeWeapon()) body.changeToBestWeapon();
        }
            
        switch (Mode)
        {
            case Attacker:return doLogicAttacker();
            case Center:return doLogicCenter();
            case Defender: return doLogicDefender();
            case Ready:return doLogicCenter();
        }
        return false;
    }
    
    /**
     * Also checked by the main loop to take control early. An attacker wants control while
     * carrying the enemy flag, or while that flag is not held and is under 2000 units away. A
     * defender wants control when its own flag's state ends in Dropped and the flag is known to be
     * within 500 units. Other roles never want control.
     */
    public boolean wantDoLogic(){
    	if(Mode==ModeState.Attacker) 
    		return CTFFlags.YouHolding() || !CTFFlags.IsHolding()&& Triple.distanceInSpace(memory.getAgentLocation(),CTFFlags.getEnemyFlagLocation())<2000.f;
    	if(Mode==ModeState.Defender) 
    		return memory.getMyFlag().state.endsWith(LoqueCTFFlags.FlagState.Dropped.toString()) && CTFFlags.getMyFlagLocation() != null && Triple.distanceInSpace(CTFFlags.getMyFlagLocation(),memory.getAgentLocation())<500.f;
    		
    	return false;
    }

    /**
     * Carrying the flag, the bot navigates home. Otherwise it runs straight to a close visible
     * enemy flag, or else navigates to its last known location. Returns true whenever Mode is
     * Attacker.
     */
    public boolean doLogicAttacker()
    {
   
        if (Mode == ModeState.Attacker)
        {
            if (CTFFlags.YouHolding()) //Jdu domů
            {
                map.safeRunToLocation(CTFFlags.getMyFlagBase().location);
            }
            else
            {
                // run straight to a visible nearby enemy flag, otherwise navigate to its last known location
                if(memory.getEnemyFlag().location != null && memory.getEnemyFlag().reachable && 
                		memory.getEnemyFlag().visible && Triple.distanceInSpace(memory.getEnemyFlag().location, memory.getAgentLocation())<500.f)
                	body.runToLocation(memory.getEnemyFlag().location);
                else
                	map.safeRunToLocation(CTFFlags.getEnemyFlagLocation());
            }
            return true;
        }
        return false;
    }
    
    /**
     * Only Center moves to Ready, so once a bot is past Center, repeated calls change nothing.
     */
    public void setReady(){
    	if(Mode == ModeState.Center)
    	{
    		Mode = ModeState.Ready;
    	}
    }

    /**
     * After 10 ticks the bot adds itself to the tally and decides. It becomes Defender on a random
     * draw when its own flag is away and defenders are at most half, or when there are none.
     * Otherwise a Ready bot turns Attacker, and anything else sends a fresh poll. Returns true
     * only on a role change.
     */
    public boolean doLogicCenter()
    {
        if (Mode == ModeState.Center || Mode == ModeState.Ready)
        {
        	// Four or more loaded weapons are treated as equipped enough to attack.
        	if(memory.numberOfLoadedWeapons()>=4)
        		setReady();
            ++InfoStateSendedTimer;
            if (InfoStateSendedTimer >= 10)
            {
                if (Mode==ModeState.Ready) ++ReadyCentersCount; else ++CentersCount;

                int AllCount = AttackersCount + CentersCount + DefendersCount + ReadyCentersCount;

                // The draw succeeds with chance 1/(CentersCount/2+1), so more centers means fewer
                // switch at once: 5 centers gives nextInt(3), a one-in-three chance, while 1
                // center gives nextInt(1), which is always 0.
                if(((CTFFlags.IsStolen() && (DefendersCount <= (AllCount/2))) || (DefendersCount==0)) && (random.nextInt( (CentersCount) / 2+1) == 0))
                {
                    Mode = ModeState.Defender;
                    return true;
                     //I dont want to atack
                }
                if (Mode==ModeState.Ready)
                {
                	Mode=ModeState.Attacker;
                    return true;
                }
                    
                if ( (DefendersCount/AllCount) < 0)
                {
                    Mode = ModeState.Defender;
                    return true;
                }
               
                // Reached only when no role change happened; this also restarts the 10-tick wait.
                SendRequestInfoMessage();
            }

            return false;
        }

        return false;
    }

    /**
     * Ticks spent away from the own base while the own flag is home; reset whenever the bot is
     * near the base.
     */
    int DefenderTimer = 0;

    /**
     * Every 30 ticks the role is re-evaluated. With the own flag home and defenders above half,
     * the bot returns to Center with even odds. While the flag is away the bot chases it;
     * otherwise it idles near the base or walks back after 20 ticks away.
     */
    public boolean doLogicDefender()
    {
        if (Mode == ModeState.Defender)
        {
            ++InfoStateSendedTimer;
            if (InfoStateSendedTimer >= 30)
            {
                // AllCount is taken before this bot is added, while DefendersCount includes it.
                // For example, 1 attacker, 1 center and 1 other defender give AllCount 3 and
                // DefendersCount 2, which exceeds 3/2 = 1.
                int AllCount = AttackersCount + CentersCount + DefendersCount + ReadyCentersCount;
                
                ++DefendersCount; //I am currently defender

                if (!CTFFlags.IsStolen() && (DefendersCount > (AllCount / 2)) && (random.nextInt(2) == 0))
                {
                    Mode = ModeState.Center;
                    return true; //I dont want to defend
                }

                SendRequestInfoMessage();
            }

            if (CTFFlags.IsStolen()) //GetMyFlagState != Home
            {
                Triple FlagLocation = CTFFlags.getMyFlagLocation();
                if (FlagLocation != null) //I know where the flag is
                {
                    // Within 500 units the bot runs directly at the flag; farther away it uses map
                    // navigation.
                    if (Triple.distanceInSpace(FlagLocation,memory.getAgentLocation()) < 500.f) //Is the flag near?
                        body.runToLocation(FlagLocation); ///Taking back flag!    
                    else
                        map.safeRunToLocation(FlagLocation);
                }
                else //Flag location unknown, head for the enemy flag base
                {
                    map.safeRunToLocation(CTFFlags.getEnemyFlagBase().location);
                }
                return true;
            }
            else
            {
                DefenderTimer++;
                if (Triple.distanceInSpace(memory.getAgentLocation(),CTFFlags.getMyFlagBase().location)<500.f)
                {
                    //I am near base and I want to defend, wait
                    DefenderTimer = 0;
                    return false;
                }
                if (DefenderTimer >= 20) //20ticks go for base flag. Else, will stand where I am
                {
                    map.safeRunToLocation(CTFFlags.getMyFlagBase().location);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order of preference; ChangeWeapon selects the first weapon held that still has ammo.
     */
    ItemType[] WeaponPriority = new ItemType[] { ItemType.SHOCK_RIFLE, ItemType.ROCKET_LAUNCHER, ItemType.SNIPER_RIFLE, ItemType.ASSAULT_RIFLE };
    public boolean ChangeWeapon()
    {
        // The bound of 4 matches the length of WeaponPriority.
        for (int i = 0; i < 4; ++i)
        {
            AddWeapon addWeapon = memory.getWeapon(WeaponPriority[i]);
            if (addWeapon != null && addWeapon.currentAmmo > 0)
            {
            	body.changeWeapon(addWeapon);
                return true;
            }
        }
        return false;
    }

    public ModeState getModeState(){
    	return Mode;
    }
}
