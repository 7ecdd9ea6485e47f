// Stand-in for the printer SDK's com.dravalor.jpos.printer.GS1Command (vendor SDK not served):
// the GS1 application identifiers (AI) EPLPrinter.printGS1 splits data by, each with the length of
// its data; 100 marks data of variable length (GS1 General Specifications, AI table).
package com.dravalor.jpos.printer;

public class GS1Command {
    private static final int VARIABLE = 100;
    private static final String[] AI = {
            "00", "01", "02", "10", "11", "12", "13", "15", "16", "17", "20", "21", "22",
            "240", "241", "250", "251", "30", "37",
            "3100", "3101", "3102", "3103", "3104", "3105",
            "400", "401", "402", "410", "411", "412", "413", "414", "420", "421",
            "7003", "8005", "90", "91", "92", "93", "94", "95", "96", "97", "98", "99"};
    private static final int[] DATA = {
            18, 14, 14, VARIABLE, 6, 6, 6, 6, 6, 6, 2, VARIABLE, VARIABLE,
            VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE,
            6, 6, 6, 6, 6, 6,
            VARIABLE, VARIABLE, 17, 13, 13, 13, 13, 13, VARIABLE, VARIABLE,
            10, 6, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE, VARIABLE};
    private static GS1Command instance;

    private GS1Command() {
    }

    public static synchronized GS1Command getInstance() {
        if (instance == null) {
            instance = new GS1Command();
        }
        return instance;
    }

    public int getAiTotalLength() {
        return AI.length;
    }

    public String getAiString(int i) {
        return AI[i];
    }

    public int getAiStringLength(int i) {
        return AI[i].length();
    }

    public int getAiDataLength(int i) {
        return DATA[i];
    }
}
