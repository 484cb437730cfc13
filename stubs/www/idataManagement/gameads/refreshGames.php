{
 "sGameName": "Moon Miner",
 "appId": "1108",
 "sChannel": "http://127.0.0.1:18080/idataManagement/gameads/apk/moon_miner.apk",
 "dlTitle": "Dig the moon",
 "dlDesc": "Mine with friends",
 "gameIcon": "http://127.0.0.1:18080/idataManagement/gameads/img/icon4.png"
}
