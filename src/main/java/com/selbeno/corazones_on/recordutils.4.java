package com.selbeno.corazones_on;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

    /**
     * Runs a chain of leaderboard reads and submits for the CPU records. Each step loads the
     * player's server score, merges it with locally pending values, submits, then starts the next
     * step. The state lives in static fields, so every instance of this activity shares it.
     */
    public class recordutils extends Activity{

    /* Auxiliar para el control de la
    interacción de los récords con google juego */

    int defrec=0; //Valor por defecto de los récords
    /**
     * Starts at 3 and becomes 0 after a no_friends failure. Being static, it keeps that value for
     * later loads.
     */
    static int collection=3; //Para la colección de récords
    public static int maxreint=3;// Número máximo de reintentos de indentificación de récord mal administrado
    int reintentos; // Contador de reintentos
    /**
     * leido holds the initcpu value of the first step that read from the server; -1 means nothing
     * has been read yet.
     */
    static int leido=-1; // Para establecer que se han leído los datos anteriores al modificarlos
    boolean online=false; // Permite repetir los intentos sin límite

//Variables estáticas para los récords CPU
    static String cplayer=""; //Identificador del jugador para comprobar que se hace sobre el mismo
    static int mejpar100,mejpar50,perpar100,pargan,mejman,nman;
    /**
     * The p-prefixed values are local amounts not yet submitted; the processors reset them after
     * sending.
     */
    static int pmejpar100,pmejpar50,ppargan,parper,pparper,ppcpu;
    //Almacena temporalmente los valores actuales
    static int initcpu; // Actúa de pseudo-índice para la creación en cadena
    // Además determina para que récord se hace el cálculo en curso.

    private void lMJ_CPU(){ // Obtener MJ récord CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_manos_jugadas_cpu);
        // Force reload is true, so each attempt asks the server again instead of using a cached
        // result. At most one entry is requested, so only its first score is examined.
        lboardsClient.loadPlayerCenteredScores(idr,
                2,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failure whose message starts with 26703, logged as no_friends, sets collection
                // to 0 and reloads without counting a retry. Because collection is static, every
                // later list load in the chain also uses 0.
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=0;
                    if(isSignedIn()) lMJ_CPU(); //Reitentar sin filtro
                }else {
                    // reintentos is shared by every loader and processor in the chain, so failures
                    // in earlier steps count toward the cap of later ones.
                    reintentos+=1; //contar reintentos para evitar saturación
                    // The no-data branch runs only on the attempt where reintentos reaches exactly
                    // maxreint. Earlier failures with the same prefix go through the ordinary
                    // retry below.
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // The processor is called with no data and both flags false only while
                        // nman still equals defrec.
                        if(isSignedIn()&&(nman==defrec)){
                            processResultMJ_CPU(null,null,false,false);
                        }
                    }else{
                        // Loader retries stop at maxreint regardless of the online flag; only the
                        // processors' retries honour online.
                        if(isSignedIn()&&reintentos<maxreint) lMJ_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    /**
     * This is the fallback used when the first entry of the centred list is not cplayer. It reads
     * the player's own score directly.
     */
    private void iMJ_CPU(){ // Obtener MJ récord CPU para el jugador
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_manos_jugadas_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                2,
                0).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                // A null result is counted as a failed attempt, the same as a failure callback.
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMJ_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMJ_CPU(); // Algún error se puede haber producido aquí.
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMJ_CPU(); // Una situación inesperada
                else tim(); //Error inesperado
            }
        });
    }

//######################### PARTIDAS GANADAS  ##########################

    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            // Each processor acts only while initcpu equals its own step number. A late or
            // repeated callback for another step skips everything up to the buffer release. PG (1)
            // hands on to lPP_CPU, PP (2) to lMJ_CPU, MejP (6) to lMejP50_CPU, and MejP50 (7) to
            // lMejM_CPU.
            if(initcpu==1){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        // swi decides whether the single-player loader or the list loader is
                        // retried.
                        if(isSignedIn()&&(reintentos<maxreint||online)) iPG_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lPG_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    int ganc=pargan;
                    // Once an earlier step has read from the server, the merged value is rebuilt
                    // from the pending count before the server score is added. The previous value
                    // is kept in ganc so it can be restored if the list belongs to another player.
                    if(leido!=-1) pargan=ppargan; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            // With at most one result, the player-centred list can start with
                            // another player. In that case the old value is restored and the
                            // player's own score is fetched on its own, without submitting
                            // anything here.
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                pargan=ganc;
                                if(isSignedIn()) iPG_CPU();//Obtenerlo en solitario
                                return;
                            }else{ // Es el jugador correcto
                                // The value sent is the pending local count plus the stored server
                                // score. For example, ppargan 3 and a server score of 40 give
                                // pargan 43. ppargan is zeroed only after a submit, so the same
                                // games are not added twice.
                                pargan=(int)(ppargan+dataL.get().getScores().get(0).getRawScore());
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            // Only a non-null score is added. A missing score still counts as a
                            // read, so the pending count alone can be submitted.
                            if(dataI.get()!=null) pargan=(int)(ppargan+dataI.get().getRawScore());
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    // A submit needs pending games (ppcpu>0), and either a server read or nothing
                    // added to the pending count. This way a total is sent only when it includes
                    // the server score or the server adds nothing to it.
                    if((ppcpu>0)&&((leido!=-1)||(pargan==ppargan))){//Si se ha leído, o es correcto el cero
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu),pargan);
                            // The reset is saved through guardrecords only when a pending count
                            // existed.
                            if(ppargan>0){
                                ppargan=0; //Reinicialización del contador tras el envío.
                                guardrecords(false);
                            }
                        }
                    }
                    // initcpu advances whether or not a submit happened, so a step without a
                    // pending value does not stall the chain.
                    initcpu++;
                    actualizacpu();
                    // The achievement steps are set to the merged total of games won, and only
                    // after a server read; before that pargan may hold just part of the total.
                    if(pargan>0&&isSignedIn()&&leido!=-1){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas), pargan);
                    }
                    if(isSignedIn()) lPP_CPU();
                }
            }
            // Every list result is released here, including when initcpu did not match, because
            // the score buffer holds its data until released.
            if(swl) dataL.get().release();
        }catch(SecurityException e){
            // A SecurityException from the games clients is routed to desconectabotones instead of
            // escaping the callback.
            desconectabotones(); }
    }

//############################# PARTIDAS PERDIDAS ########################

    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            if(initcpu==2){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iPP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lPP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // Same merge as partidas ganadas, using parper and the pending pparper; per
                    // restores the old value if the list belongs to another player.
                    int per=parper;
                    if(leido!=-1) parper=pparper; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                parper=per;
                                if(isSignedIn()) iPP_CPU();//Obtenerlo en solitario
                                return;
                            }else{ // Es el jugador correcto
                                parper=(int)(pparper+dataL.get().getScores().get(0).getRawScore());
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            if(dataI.get()!=null) parper=(int)(pparper+dataI.get().getRawScore());
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    // Same rule as for games won: pending games are needed, plus either a read or
                    // nothing added from the server.
                    if((ppcpu>0)&&((leido!=-1)||(parper==pparper)) ){ //Si se ha leído, o es correcto el cero
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                            if(pparper>0){
                                pparper=0; //Reinicialización del contador tras el envío.
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if(isSignedIn()) lMJ_CPU();
                }
            }
            if(swl) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

//#######################################################################

    private void lMejP50_CPU(){ // Obtener Mejor partida 50 CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_partida50_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                2,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP50_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=0;
                    if(isSignedIn()) lMejP50_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // 500 is the default for mejpar50 here. With both flags false, the
                        // processor skips the merge and goes straight to the achievement, submit
                        // and advance part.
                        if(isSignedIn()&&(mejpar50==500)){
                            processResultMejP50_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lMejP50_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    private void iMejP50_CPU(){ // Obtener Mejor partida 50 para el jugador
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_partida50_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                2,
                0).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMejP50_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMejP50_CPU(); // Algún error se puede haber producido aquí.
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMejP50_CPU(); // Una situación inesperada
                else tim(); //Error inesperado
            }
        });
    }

    private void processResultMejP50_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            if(initcpu==7){
                if((dataL==null)&&swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iMejP50_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lMejP50_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // mp50 keeps the value from before this step, so it can be restored when the
                    // list's first entry is another player.
                    int mp50=mejpar50;
                    if(leido!=-1) mejpar50=pmejpar50; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                mejpar50=mp50;
                                if(isSignedIn()) iMejP50_CPU();//Obtenerlo en solitario
                                return;
                            }else{ // Es el jugador correcto
                                int ult=(int)dataL.get().getScores().get(0).getRawScore();
                                // For best games a lower score is better. mejpar50 takes the
                                // server score only when it is below the pending one. With leido
                                // already set, pending 12 and server 8 give 8, while pending 12
                                // and server 15 keep 12.
                                if(ult<pmejpar50) mejpar50=ult;
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            if(dataI.get()!=null){
                                int ult=(int)dataI.get().getRawScore();
                                if(ult<pmejpar50) mejpar50=ult;
                            }
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    if(leido!=-1){//Si se ha leído
                        if(isSignedIn()){
                            // The thresholds are inclusive and checked one after another. A best
                            // of 4 unlocks both the <=5 and <=10 achievements in the same pass,
                            // and 0 unlocks all three.
                            if(mejpar50<=0){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                            }
                            if(mejpar50<=5){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));
                            }
                            if(mejpar50<=10){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));
                            }
                        }
                    }
                    // 500 marks that no pending best exists. The pending value itself is
                    // submitted, not the merged one, and is then reset to 500 and saved.
                    if((pmejpar50!=500)&&((leido!=-1)||(mejpar50==pmejpar50))){//Si se ha leído, o último valor=mejor valor
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida50_cpu),pmejpar50);
                            pmejpar50=500; //Reinicialización del valor tras el envío.
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if(isSignedIn()) lMejM_CPU();
                }
            }
            if(swl) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

    private void lMejM_CPU(){ // Obtener Mejor mano CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_mano_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                2,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=0;
                    if(isSignedIn()) lMejM_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        if(isSignedIn()&&(mejman==500)){
                            processResultMejM_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lMejM_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

    private void iMejM_CPU(){
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_mejor_mano_cpu);
        lboardsClient.loadCurrentPlayerLeaderboardScore(idr,
                2,
                0).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScorepAnnotatedData) {
                if(leaderboardScorepAnnotatedData!=null){
                    processResultMejM_CPU(null,leaderboardScorepAnnotatedData,false,true);
                }else{
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                    else tim(); //Error inesperado
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos+=1; //contar reintentos para evitar saturación
                if(isSignedIn()&&reintentos<maxreint) iMejM_CPU();
                else tim(); //Error inesperado
            }
        });
    }

    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> dataL,AnnotatedData<LeaderboardScore> dataI, boolean swl,boolean swi){
        try{
            if(initcpu==6){
                if((dataL==null)&& swl){
                    if(swi){
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) iMejP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }else{
                        reintentos+=1; //contar reintentos para evitar saturación
                        if(isSignedIn()&&(reintentos<maxreint||online)) lMejP_CPU(); //Reintentar
                        else tim(); //Error inesperado
                    }
                }else{
                    // mj100 plays the same role for mejpar100 as mp50 does for mejpar50.
                    int mj100=mejpar100;
                    if(leido!=-1) mejpar100=pmejpar100; //Ya se ha leído así que va bien.
                    if(swl){ //Se trata de una lista
                        if(dataL.get().getScores().getCount()>0){
                            if(!dataL.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)){
                                mejpar100=mj100;
                                if(isSignedIn()) iMejP_CPU();//Obtenerlo en solitario
                                return;
                            }else{ // Es el jugador correcto
                                int ult=(int)dataL.get().getScores().get(0).getRawScore();
                                if(ult<pmejpar100) mejpar100=ult;
                                if(leido==-1) leido=initcpu; //Se ha leído aquí.
                            }
                        }
                    }else{
                        if(swi){
                            if(dataI.get()!=null){
                                int ult=(int)dataI.get().getRawScore();
                                if(ult<pmejpar100) mejpar100=ult;
                            }
                            if(leido==-1) leido=initcpu;
                        }
                    }
                    if(leido!=-1){//Si se ha leído
                        if(isSignedIn()){
                            // Same achievements as the 50-point board, but with thresholds 0, 10
                            // and 20 for the 100-point best game.
                            if(mejpar100<=0){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_partida));
                            }
                            if(mejpar100<=10){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_10_or_5_points_in_a_match));
                            }
                            if(mejpar100<=20){
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_20_or_10_points_in_a_match));
                            }
                        }
                    }
                    // Same rule as the 50-point board: the pending value is sent only if it exists
                    // and was merged or already equals the merged value; afterwards it returns to
                    // 500.
                    if((pmejpar100!=500)&&((leido!=-1)||(mejpar100==pmejpar100))){//Si se ha leído, o último valor=mejor valor
                        if(isSignedIn()){
                            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida_cpu),pmejpar100);
                            pmejpar100=500; //Reinicialización del valor tras el envío.
                            guardrecords(false);
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if(isSignedIn()) lMejP50_CPU();
                }
            }
            if(swl) dataL.get().release();
        }catch(SecurityException e){
            desconectabotones(); }
    }

    private void lPerP_CPU(){ // Obtener Peor partida CPU
        LeaderboardsClient lboardsClient=Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        String idr=getString(R.string.leaderboard_peor_partida_cpu);
        lboardsClient.loadPlayerCenteredScores(idr,
                2,
                collection,1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    Depuracion("no_friends:"+initcpu);
                    collection=0;
                    if(isSignedIn()) lPerP_CPU(); //Reitentar sin filtro
                }else {
                    reintentos+=1; //contar reintentos para evitar saturación
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        //Sin datos
                        Depuracion("no_data:"+isSignedIn());
                        // perpar100 uses -500 as its default, the opposite sign of the best-game
                        // defaults.
                        if(isSignedIn()&&(perpar100==-500)){
                            processResultPerP_CPU(null,null,false,false);
                        }
                    }else{
                        if(isSignedIn()&&reintentos<maxreint) lPerP_CPU(); //Recargar todos
                        else tim(); // Error por otros motivos
                    }
                }
            }
        });
    }

}
