{
"main":[{"name":"GRAMMAR_MAIN","data":["<open><app>"],"define":"false","priority":"1"}],
"tag":[],
"action":[{"name":"open","data":["打开","启动"]}],
"param":[{"name":"app_launch","protocal":"{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.appmgr\",\"code\":\"APP_LAUNCH\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}}}","action":["open"],"params":["MESSAGE","app"],"app":[["优酷"],["浏览器"]]}]
}
