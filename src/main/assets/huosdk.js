// huosdk bridge helper: pages call the injected huosdk object directly
window.huosdkReady=true;
